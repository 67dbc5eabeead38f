/*
 * Shows the verses of one chapter of a book in a ListView, with swipe navigation between chapters,
 * a long-press menu per verse for favorites, copying and sharing, font-size controls from both the
 * options menu and a popup, and an optional adaptive banner ad in the footer. The current book
 * key, chapter, verse and chapter title live in four fields. onCreate fills them from saved state
 * or intent extras, chapter navigation updates them, onSaveInstanceState writes them back, and
 * each list rebuild passes book key and chapter to BibleLoader.getVerses before handing a new
 * VerseAdapter to setVerseAdapter. Before some rebuilds the list's scroll position is captured
 * into two shared fields and restored afterwards. onPause records the reading position through
 * FontSizeHelper.
 */
package com.dalbevex.android.holybible;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import o.Book;
import o.Verse;
import o.AppKeys;
import o.FlingEvent;
import o.FontSizeHelper;
import o.VerseAdapter;
import o.BibleLoader;
import o.Chapter2;
import o.ThemeColors;

/**
 * Extends plain Activity rather than ListActivity and supplies its own getListView and
 * getListAdapter over listaVersiculos, so list access throughout the class goes through those two
 * helpers.
 */
public class VersiculosLibroActivity extends Activity 
{	
	
	/**
	 * Records whether the verse in the currently open long-press menu was already a favorite when
	 * the menu opened; the menu's item 0 reads it to choose between removing and adding.
	 */
	private final Boolean [] esFavorito = new Boolean[1];
	/**
	 * Chapter number is 1-based: navigation stops at 1 and reads the chapter list at index
	 * capitulo1 - 1. The -1 default stays only if no state or extras are read.
	 */
	private int capitulo1 = -1;
	/**
	 * Verse number is 1-based; onCreate scrolls to row versiculo1 - 1.
	 */
	private int versiculo1 = -1;
	private String descripcion1 = "";
	private ListView listaVersiculos;
	private String nombreLibroKey1 = ""; 
	/**
	 * Scroll snapshot taken before an adapter is replaced: the adapter index of the first visible
	 * row and the top pixel of its view, which is negative when that row is partly scrolled off.
	 * setSelectionFromTop uses both to put the list back where it was.
	 */
	private int firstVisiblePosition, scrollOffset;
	private GestureDetector gestureDetector;
	private AdView adView;
	private LinearLayout layoutFooter;
	
	
	

	@Override
    public void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    	
    	setContentView(R.layout.lista_versiculos_adaptativo);

    	// Saved state takes priority over the launching intent, so a chapter reached by swiping
    	// after launch survives recreation, because onSaveInstanceState writes the current field
    	// values.
    	if (savedInstanceState!=null)
		{
    		capitulo1 = savedInstanceState.getInt(AppKeys.KEY_CHAPTER);
			versiculo1 = savedInstanceState.getInt(AppKeys.KEY_VERSE);
			descripcion1 = savedInstanceState.getString(AppKeys.KEY_CHAPTER_TITLE);
			nombreLibroKey1 = savedInstanceState.getString(AppKeys.KEY_BOOK);
		}
		else
		{
			// If the intent carries no extras, the bundle is null and the first getInt throws. The
			// catch starts the home screen, and the rest of onCreate still runs with the field
			// defaults.
			try
			{
				Bundle bundle = getIntent().getExtras();
				capitulo1 = bundle.getInt(AppKeys.KEY_CHAPTER);
				versiculo1 = bundle.getInt(AppKeys.KEY_VERSE);
				descripcion1 = bundle.getString(AppKeys.KEY_CHAPTER_TITLE);
				nombreLibroKey1 = bundle.getString(AppKeys.KEY_BOOK);
				
			}
			catch (Exception e) 
			{goHome(getApplicationContext());}
		}
    	
    	listaVersiculos= findViewById(R.id.listViewVersiculosLibro);
    	TextView textoArribaListaVersiculos = findViewById (R.id.textoArribaListaVersiculos);
		TextView textoNombreLibro = findViewById (R.id.textoNombreLibro);
		
		// findBook may return null, in which case only the chapter title is shown in the header.
		Book book=BibleLoader.findBook(nombreLibroKey1);
    	 
    	if (book==null) textoArribaListaVersiculos.setText(descripcion1);
    	else
    		try
    		{
    			// Chapters are loaded first so the chapter count is available for the header, e.g.
    			// title "X" in a 50-chapter book reads "X/50".
    			BibleLoader.loadBookChapters(book.getName(), getApplicationContext(),getResources());
    			textoArribaListaVersiculos.setText(descripcion1+"/"+book.getChapters().size());
    			textoNombreLibro.setText(book.getName());
    		}
    		catch (Exception e) 
    	    {
    			// Any failure while loading falls back to the bare chapter title, and the
    			// book-name label keeps its layout text.
    			textoArribaListaVersiculos.setText(descripcion1);	    			
    	    }
    	
    	final ArrayList<Verse> verses = BibleLoader.getVerses(nombreLibroKey1, capitulo1, getApplicationContext(),getResources());
    	   
    	setVerseAdapter(new VerseAdapter(VersiculosLibroActivity.this, verses));
    	
    	// Converts the 1-based verse to a 0-based row; verse 5 selects row 4.
    	getListView().setSelection(versiculo1 - 1);
    	
    	final ViewConfiguration configuration = ViewConfiguration.get(this);
        
        float multiplier = FontSizeHelper.getSwipeMultiplier(this);

	    // The paging slop is already in pixels and is scaled by the user's swipe multiplier. For
	    // example, 32 px with multiplier 1.5 gives 48 px.
	    final float touchSlop = configuration.getScaledPagingTouchSlop() * multiplier;
	    
	    // Minimum fling velocity in pixels per second, scaled by the same swipe multiplier as the
	    // slop.
	    final float minimumVelocity = configuration.getScaledMinimumFlingVelocity() * multiplier;
	    
	    // Allowed off-axis drift is twice the scaled slop, e.g. 48 px of slop gives 96 px;
	    // FlingEvent receives all three thresholds.
	    final float maxOffPath = touchSlop * 2.0F;
	    
	    
	    GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() 
	    {
	    	 
	        // Classifies the fling through FlingEvent and checks previous before next. The first
	        // swipe in either direction only stores the hint flag and shows the hint dialog,
	        // consuming the event without changing chapter. Later swipes navigate but still return
	        // false, so the ListView also receives the touch. Any exception is swallowed and also
	        // yields false.
	        @Override
	        public boolean onFling(MotionEvent start, MotionEvent finish, final float xVelocity, float yVelocity)
	        {
	            try 
	            {
	            	FlingEvent flingEvent = new FlingEvent(start, finish, xVelocity, yVelocity, touchSlop, minimumVelocity, maxOffPath);
	            	
	            	if (flingEvent.isSwipeToPrevious()) 
	            	{
	            		// The first swipe only explains the gesture
	                	if (!FontSizeHelper.isSwipeHintShown(VersiculosLibroActivity.this))
	                	{
	                		FontSizeHelper.setSwipeHintShown(VersiculosLibroActivity.this, true);
	                		createSwipeHintDialog().show();
	                		return true;
	                	}
	                	funcionCapAnterior(null);
	                } 
	            	else if (flingEvent.isSwipeToNext()) 
	                {
	            		if (!FontSizeHelper.isSwipeHintShown(VersiculosLibroActivity.this))
	            		{
	            			FontSizeHelper.setSwipeHintShown(VersiculosLibroActivity.this, true);
	            			createSwipeHintDialog().show();
	            			return true;
	            		}
	                	funcionCapSiguiente(null);                  
	                }
	            } 
	            catch (Exception e) {}
	            return false;
	        }
	    };   
	        
	    gestureDetector = new GestureDetector(this, simpleOnGestureListener );    
	    
	    ListView listview = getListView();
	    // Returning true consumes the long press, so no item click follows it.
	    listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
	    	
	        public boolean onItemLongClick(AdapterView<?> parent, final View view,	int position, long id) 
	        {   
	        	onVerseLongClick(view, position);	           
	            
	            return true;
	        }
	    });
	    
	    
	    listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick( AdapterView<?> parent, final View view,	int position, long id) 
	        {           	
	        	
	        }
	    });
	    // Every touch on the list passes through the gesture detector first; its result decides
	    // whether the ListView's own scroll and click handling still sees the event.
	    listview.setOnTouchListener (new View.OnTouchListener() 
		{
			@SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) 
	    	{
				return gestureDetector.onTouchEvent(event);	            
	    	}
		});
	    
	    // Applies the stored font size to the whole content view, not just the list.
	    FontSizeHelper.applyFontSize(getApplicationContext(),findViewById(android.R.id.content));
	    
	    
	    this.setupPopupButton();
	    
	    this.applyDividerStyle();
	    
	    layoutFooter = findViewById(R.id.layoutFooterListaVersiculos);
	    // The banner is added only for non-pro installs with ads enabled; otherwise the footer
	    // keeps its layout content.
	    if (!FontSizeHelper.isPro(getApplicationContext()) && FontSizeHelper.isAdsEnabled(getApplicationContext()))
	    {
	    	// The banner size depends on the laid-out width
	    	layoutFooter.post(new Runnable() {
	    		public void run() {
	    			loadBannerAd();
	    		}
	    	});
	    }
    }
	
	/**
	 * Creates a new AdView on each call and replaces whatever the footer holds. It sizes the
	 * banner for the current width, grows the footer to the banner height plus the extra height,
	 * and loads an ad only when FontSizeHelper.canRequestAds allows it. layoutFooter must already
	 * be assigned.
	 */
	private void loadBannerAd()
	{
		adView = new AdView(this);
		adView.setAdUnitId(AppKeys.BANNER_AD_UNIT_ID);
		layoutFooter.removeAllViews();
		layoutFooter.addView(adView);
		AdSize adSize = getAdSize();
		adView.setAdSize(adSize);
		
		ViewGroup.LayoutParams layoutParams = layoutFooter.getLayoutParams();
		// Converts the banner's dp height plus AppKeys.BANNER_EXTRA_HEIGHT to pixels, using the ratio
		// of pixel height to dp height. For example, a 50 dp banner at 150 px (ratio 3.0) with an
		// extra height of 10 gives 3.0 × 60 = 180 px.
		float height = (float) adSize.getHeightInPixels(this) / adSize.getHeight() * (adSize.getHeight() + AppKeys.BANNER_EXTRA_HEIGHT);
		int roundedHeight;
		try
		{
			roundedHeight = Math.round(height);
		}
		catch (Exception e)
		{
			// Fallback is the banner's own pixel height, without the extra height.
			roundedHeight = adSize.getHeightInPixels(this);
		}
		layoutParams.height = roundedHeight;
		layoutFooter.setLayoutParams(layoutParams);
		
		AdRequest adRequest;
		// Both branches build the same request; in test mode the device id is registered globally
		// through MobileAds before the request is built, and that configuration then applies to
		// the request.
		if (AppKeys.TEST_ADS)
		{
			List<String> testDeviceIds = Arrays.asList(new String[] {AppKeys.TEST_DEVICE_ID});
			MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build());
			adRequest = new AdRequest.Builder().build();
		}
		else
			adRequest = new AdRequest.Builder().build();
		
		// When requests are not allowed, the sized but empty AdView stays in the footer.
		if (FontSizeHelper.canRequestAds(this))
			adView.loadAd(adRequest);
	}
	
	/**
	 * Converts the pixel width to dp for the anchored adaptive banner in the current orientation;
	 * 1080 px at density 2.75 gives 392 dp, since the cast truncates 392.7.
	 */
	private AdSize getAdSize()
	{
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (getAdWidth() / displayMetrics.density));
	}
	
	/**
	 * On API 30 and later, uses the window bounds minus the left and right system-bar insets.
	 * Because the insets ignore visibility, hidden bars are still subtracted. Older versions use
	 * the full display width in pixels.
	 */
	@SuppressLint("NewApi")
	private int getAdWidth()
	{
		if (Build.VERSION.SDK_INT >= 30)
		{
			WindowMetrics windowMetrics = getWindowManager().getCurrentWindowMetrics();
			Insets insets = windowMetrics.getWindowInsets().getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
			return windowMetrics.getBounds().width() - insets.left - insets.right;
		}
		return getResources().getDisplayMetrics().widthPixels;
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		// Stores the first visible row as a 1-based verse, matching onCreate's versiculo1 - 1; row
		// 9 is saved as verse 10.
		int position = getListView().getFirstVisiblePosition() + 1;
		FontSizeHelper.saveLastReading(this, AppKeys.LAST_READING_BOOK, nombreLibroKey1, capitulo1, position);
		if (adView != null)
			adView.pause();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		if (adView != null)
			adView.resume();
	}
	
	@Override
	public void onDestroy()
	{
		// The ad is destroyed before the superclass teardown.
		if (adView != null)
			adView.destroy();
		super.onDestroy();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		// Writes the same four keys that onCreate reads back from a non-null saved state.
		outState.putString(AppKeys.KEY_BOOK, nombreLibroKey1);
		outState.putString(AppKeys.KEY_CHAPTER_TITLE, descripcion1);
		outState.putInt(AppKeys.KEY_CHAPTER, capitulo1);
		outState.putInt(AppKeys.KEY_VERSE, versiculo1);
		super.onSaveInstanceState(outState);
	}
		
	
	protected final void onVerseLongClick(final View view, int position)
	{
		// The row position indexes the current adapter directly; its items are Verse objects.
		final Verse verse=(Verse)getListAdapter().getItem(position);	        	            
    
		showVerseMenu(view, verse);		
	}
	
	/**
	 * Builds and shows a four-item dialog for one verse. The title holds at most its first 20
	 * characters (substring 0 to 20 keeps indices 0 to 19), followed by "...".
	 */
	private void showVerseMenu (final View view, final Verse verse)
	{
		AlertDialog.Builder adb = new AlertDialog.Builder(view.getContext());
		String inicioVersiculo = verse.getText();
		try 
		{
			if (inicioVersiculo.length()>20)
			inicioVersiculo = verse.getText().substring(0, 20);
		} 
		catch (Exception e) 
		{
			inicioVersiculo = verse.getText();
		}
		
		adb.setTitle(getString(R.string.quedeseahacer) + " " + inicioVersiculo + "... ?");
		
		String bookName="";
		try 
		{
			// If the book lookup returns null, the call throws and the verse's own book key is
			// used as the display name.
			bookName=BibleLoader.findBook(nombreLibroKey1).getName();
		} 
		catch (Exception e) 
		{
			bookName=verse.getBookKey();
		}
		// Favorites are keyed by book key, chapter and verse joined by the separator; chapter 3
		// verse 16 gives the key, separator, 3, separator, 16.
		final String verseKey = verse.getBookKey()+AppKeys.KEY_SEPARATOR+verse.getChapterNumber()+
			AppKeys.KEY_SEPARATOR+verse.getVerseNumber();	
		// Text for clipboard and sharing, formatted as "Name, 3:16 - verse text".
		final String infocopyShare = bookName +", "+verse.getChapterNumber()+":"+
    		verse.getVerseNumber()+" - "+verse.getText();
		
		// The scroll position is captured when the menu opens, since toggling a favorite rebuilds
		// the adapter and would otherwise reset the list.
		firstVisiblePosition = getListView().getFirstVisiblePosition();
        View v = getListView().getChildAt(0);
        scrollOffset = (v == null) ? 0 : v.getTop();						
		
		String itemAgregarFavorito ="";
		
		// The first item's label and esFavorito both reflect the favorite state at the time the
		// menu opens.
		if (FontSizeHelper.isFavorite(verseKey, view.getContext()))
		{
			itemAgregarFavorito = getString(R.string.eliminarFavorito);
			esFavorito[0]=true;
		}
		else 
		{
			itemAgregarFavorito = getString(R.string.agregar);
			esFavorito[0]=false;
		}
		
		// Item order fixes the indices 0 to 3 that onClick tests.
		final CharSequence[] items = {itemAgregarFavorito,getString(R.string.copiarPortapapeles),
			getString(R.string.compartir),getString(R.string.cancelar)};
	    
	    
	    adb.setItems(items, new DialogInterface.OnClickListener() { 
	        public void onClick(DialogInterface dialog, int item) 
	        {                	
	            if (item==0) 
	            {	            	
	            	// Each branch reads the stored favorite list, changes it and saves it back
	            	// through FontSizeHelper.
	            	if (esFavorito[0])
	            	{
	            		FontSizeHelper.saveFavorites(VersiculosLibroActivity.this,FontSizeHelper.removeFavorite(verseKey, 
	            				FontSizeHelper.getFavorites(VersiculosLibroActivity.this)));            		
	            		showToast(getString(R.string.favoritoeliminado));            		
	            	}
	            	else
	            	{
	            		FontSizeHelper.saveFavorites(VersiculosLibroActivity.this,FontSizeHelper.addFavorite(verseKey, 
	            				FontSizeHelper.getFavorites(VersiculosLibroActivity.this)));            		
	            		showToast(getString(R.string.agregadofavoritos));	            		
	            	}
	            	
	            	// Rebuilds the adapter from freshly loaded verses, then restores the captured
	            	// scroll position.
	            	setVerseAdapter(new VerseAdapter(VersiculosLibroActivity.this, BibleLoader.getVerses(nombreLibroKey1, 
	        				capitulo1, getApplicationContext(),getResources())));
	            	
	            	if (firstVisiblePosition>Integer.MIN_VALUE && scrollOffset>Integer.MIN_VALUE)
	            	{
	            		try
	            		{
	            			getListView( ).setSelectionFromTop(firstVisiblePosition, scrollOffset);
	            		}
	            		catch (Exception e) {}
	            	}
					dialog.dismiss();  
	            }
	            
	            if (item==1)
	            {                	                	       	
	            	FontSizeHelper.copyToClipboard(infocopyShare,VersiculosLibroActivity.this);
	            	dialog.dismiss();                    
	            }
	            
	            if(item==2)
	            {
	            	// Plain-text ACTION_SEND shown through a chooser titled with the enviara
	            	// string.
	            	Intent sendIntent = new Intent();
	            	sendIntent.setAction(Intent.ACTION_SEND);
	            	sendIntent.putExtra(Intent.EXTRA_TEXT, infocopyShare);
	            	sendIntent.setType("text/plain");
	            	startActivity(Intent.createChooser(sendIntent, getString(R.string.enviara)));
	            	dialog.dismiss();
	            }
	            
	            if(item== 3) dialog.dismiss();                   
	            

	        }
	    });			    
	    
	    adb.create().show();
	}
	
	
	
	public void funcionIrAHome(View v)
	{
		goHome(v.getContext());		    
	}
	
	/**
	 * With FLAG_ACTIVITY_CLEAR_TOP, an existing HolyBibleActivity in the task is brought forward
	 * and the activities above it are finished.
	 */
	private void goHome (Context context) 
	{
		final Intent intent = new Intent(context, HolyBibleActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);		
	}
	

	@Override
	  public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.menu_recomendar, menu);
	    return true;
	  }
	
	/**
	 * Each font case rebuilds the adapter only when FontSizeHelper reports a change. Increase and
	 * decrease show a limit toast when nothing changes; reset then shows nothing. These paths do
	 * not capture or restore the scroll position.
	 */
	@Override
	  public boolean onOptionsItemSelected(MenuItem item) 
	  {
	    
	    switch (item.getItemId())
	    {
	    	case R.id.menu_aumentar_letra:	    		
	    		if (FontSizeHelper.increaseFontSize(getApplicationContext(),1))
	    		{
	    			showToast(getString(R.string.fuenteaumentada));
	    			setVerseAdapter(new VerseAdapter(VersiculosLibroActivity.this, BibleLoader.getVerses(nombreLibroKey1, 
	    					capitulo1, getApplicationContext(),getResources())));
	    		}
	    		else 
	    			showToast(getString(R.string.tamanhomaximo));
	    		return true; 
	    	case R.id.menu_disminuir_letra:	    		
	    		if (FontSizeHelper.decreaseFontSize(getApplicationContext(),1))
	    		{
	    			showToast(getString(R.string.fuentedisminuida));
	    			setVerseAdapter(new VerseAdapter(VersiculosLibroActivity.this, BibleLoader.getVerses(nombreLibroKey1, 
	    					capitulo1, getApplicationContext(),getResources())));
	    		}
	    		else 
	    			showToast(getString(R.string.tamanhominimo));
	    		return true;
	    	case R.id.menu_reiniciar_letra:
	    		
	    		if (FontSizeHelper.resetFontSize(getApplicationContext(),AppKeys.DEFAULT_FONT_SIZE))
	    		{
	    			showToast(getString(R.string.fuentereiniciada));
	    			setVerseAdapter(new VerseAdapter(VersiculosLibroActivity.this, BibleLoader.getVerses(nombreLibroKey1, 
	    					capitulo1, getApplicationContext(),getResources())));
	    		}
	    		return true;
	    		
	    	case R.id.menu_comprar_pro:
	    		createBuyProDialog().show();	    		
		        return true;
	    	    	
	    	default:
	    		return super.onOptionsItemSelected(item);
	    }
	  }
	
	/**
	 * Starts the system search aimed at this activity, passing the current book key and chapter in
	 * the app-data bundle. Both testament flags and the day-mode flag are false and the search
	 * title is empty. Returns false only when the search service is unavailable.
	 */
	@Override
	public boolean onSearchRequested() 
	{
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		if (searchManager != null) 
		{
	        final Bundle data = new Bundle();
	        final boolean vayaABusqueda = false;
	        
	        data.putBoolean(AppKeys.KEY_OLD_TESTAMENT, false);
	        data.putBoolean(AppKeys.KEY_NEW_TESTAMENT, false);	        	        
	        data.putString(AppKeys.KEY_BOOK, nombreLibroKey1);	        
	        data.putString(AppKeys.KEY_SEARCH_TITLE, "");
	        data.putInt(AppKeys.KEY_CHAPTER, capitulo1); 
	        data.putBoolean(AppKeys.KEY_DAY_MODE, vayaABusqueda);
	        
	        searchManager.startSearch(null, 		
	                false, new ComponentName(this, VersiculosLibroActivity.class), data, false);
	        
	        return true;
		}

		return false;
	}
	
	
	/**
	 * Moves back one chapter unless already at chapter 1. The chapter list is 0-based, so going
	 * from 5 to 4 reads index 3. The verse resets to 1, the header is rebuilt as "title/count",
	 * and the keep-screen-on flag is cleared. Any exception is swallowed.
	 */
	public void funcionCapAnterior(View v)
	{			
		if (capitulo1<=1) return;
		
		try 
		{
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			capitulo1=capitulo1-1;
			Book book = BibleLoader.findBook(nombreLibroKey1);
			Chapter2 chapter = book.getChapters().get(capitulo1-1);
			versiculo1=1;
			descripcion1=chapter.getTitle(getString(R.string.capitulo));
			// The book key is replaced by the book's name, so later lookups and getVerses calls
			// receive the name.
			nombreLibroKey1=book.getName();			
					
			TextView textoArribaListaVersiculos = findViewById (R.id.textoArribaListaVersiculos);			
			textoArribaListaVersiculos.setText(descripcion1+"/"+book.getChapters().size());
			setVerseAdapter(new VerseAdapter(VersiculosLibroActivity.this, BibleLoader.getVerses(nombreLibroKey1, 
					capitulo1, getApplicationContext(),getResources())));	
		} 
		catch (Exception e){}
		
	}
	
	/**
	 * Moves forward one chapter while the chapter is below the book's chapter count. If the lookup
	 * returns null, the size check throws before anything changes and the exception is swallowed.
	 */
	public void funcionCapSiguiente(View v)
	{		
		try 
		{
			Book book = BibleLoader.findBook(nombreLibroKey1);			
		
			if (capitulo1>=book.getChapters().size()) return;
		
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			capitulo1=capitulo1+1;
			Chapter2 chapter = book.getChapters().get(capitulo1-1);
			versiculo1=1;
			descripcion1=chapter.getTitle(getString(R.string.capitulo));
			nombreLibroKey1=book.getName();			
					
			TextView textoArribaListaVersiculos = findViewById (R.id.textoArribaListaVersiculos);			
			textoArribaListaVersiculos.setText(descripcion1+"/"+book.getChapters().size());
			setVerseAdapter(new VerseAdapter(VersiculosLibroActivity.this, BibleLoader.getVerses(nombreLibroKey1, 
					capitulo1, getApplicationContext(),getResources())));
		} 
		catch (Exception e){} 
	}
	
	
	/**
	 * Prepares the popup rows once and attaches a click handler that builds a new popup on each
	 * press. itemList and icons must keep the same length and order, because position i takes its
	 * label and icon from index i and the click switch relies on positions 0 to 6.
	 */
	private void setupPopupButton() {
		String [] from;			
		
		// Keys map positionally onto the view ids in to; the extra "ign" entry in each row is not
		// bound to any view.
		from = new String[] { "icono1", "texto1"};
		
		final int [] to = { R.id.icono1, R.id.texto1};		  
		
		final String [] itemList = {getString(R.string.busqueda),getString(R.string.menuZoomMas),
				getString(R.string.menuZoomMenos), getString(R.string.menuZoomReiniciar), 
				getString(R.string.cambiarcontraste),getString(R.string.menuComprarPro),getString(R.string.settings)};
		
		int [] icons = { R.drawable.buscaremergente, R.drawable.massel,
				R.drawable.menossel,R.drawable.resetletra, R.drawable.contraste, R.drawable.emergentepro, R.drawable.ajustesemergente };		  
		
		ArrayList<HashMap<String, String> > menuItems;
		HashMap<String, String> map;
		
	    menuItems = new ArrayList<HashMap<String, String> >();
	    
	    for(int i=0;i<itemList.length;i++){          
            map = new HashMap<String, String>();
            map.put("texto1",itemList[i]);
            map.put("ign","");
            // The icon is stored as the resource id in string form; SimpleAdapter parses a numeric
            // string bound to an ImageView as a drawable resource.
            map.put("icono1", Integer.toString(icons[i]));            
            menuItems.add(map);
        }  
			
		
		ImageButton botonPuntosListaVersiculos= findViewById(R.id.botonPuntosListaVersiculos);
		botonPuntosListaVersiculos.setOnClickListener(new View.OnClickListener() {
			
			@SuppressLint("InflateParams")
			public void onClick(View v) {
				
				LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View layout = inflater.inflate(R.layout.emergente, null);
				
				
				
				final int popupOffsetX = AppKeys.POPUP_OFFSET_X;
		        final int popupOffsetY = getBaseContext().getResources().getInteger(R.integer.paddingpopout);
		       
		        // Passing true makes the popup focusable, so it takes input while it is shown.
		        final PopupWindow popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
				
		        ListView lista = layout.findViewById(R.id.listView1);
				
				lista.setAdapter(new SimpleAdapter(getBaseContext(), menuItems, R.layout.elementopopup, from, to));
		        
		        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		            public void onItemClick(AdapterView<?> parent, View view,
		                int position, long id) {
		            	
		            	// Cases 1 to 3 capture the scroll position, change the font size, rebuild
		            	// the adapter and restore the position; case 6 opens the home screen with
		            	// the settings extra, as openBibleFromStart does.
		            	switch (position)
		            	{
		            		case 0:
		            			onSearchRequested();
		            			break;
		            		case 1:
		            			if (FontSizeHelper.increaseFontSize(getApplicationContext(),1))
		            			{
		            				showToast(getString(R.string.fuenteaumentada));
		            				ListView listView = getListView();
		                            firstVisiblePosition = listView.getFirstVisiblePosition();
		                            View v = listView.getChildAt(0);
		                            scrollOffset = (v == null) ? 0 : v.getTop();							                    
		            				setVerseAdapter(new VerseAdapter(VersiculosLibroActivity.this, BibleLoader.getVerses(nombreLibroKey1, 
		                					capitulo1, getApplicationContext(),getResources())));
		            				
		                            if (firstVisiblePosition>Integer.MIN_VALUE && scrollOffset>Integer.MIN_VALUE)
		                            {
		                            	try
		                            	{
		                            		getListView( ).setSelectionFromTop(firstVisiblePosition, scrollOffset);
		                            	}
		                            	catch (Exception e) {}
		                            }
		                    			
		                    			
		            			}
		                		else 
		                			showToast(getString(R.string.tamanhomaximo));	
		            			break;
		            		case 2:
		            			if (FontSizeHelper.decreaseFontSize(getApplicationContext(),1))
		            			{
		            				showToast(getString(R.string.fuentedisminuida));
		            				ListView listView = getListView();
		                            firstVisiblePosition = listView.getFirstVisiblePosition();
		                            View v = listView.getChildAt(0);
		                            scrollOffset = (v == null) ? 0 : v.getTop();	
		            				setVerseAdapter(new VerseAdapter(VersiculosLibroActivity.this, BibleLoader.getVerses(nombreLibroKey1, 
		                					capitulo1, getApplicationContext(),getResources())));
		                            if (firstVisiblePosition>Integer.MIN_VALUE && scrollOffset>Integer.MIN_VALUE)
		                            {
		                            	try
		                            	{
		                            		getListView( ).setSelectionFromTop(firstVisiblePosition, scrollOffset);
		                            	}
		                            	catch (Exception e) {}
		                            }
		                			
		            			}
		                		else 
		                			showToast(getString(R.string.tamanhominimo));	
		            			break;
		            		case 3:
		            			if (FontSizeHelper.resetFontSize(getApplicationContext(),AppKeys.DEFAULT_FONT_SIZE))
		                		{
		                			showToast(getString(R.string.fuentereiniciada));		                			                			
		            				ListView listView = getListView();
		                            firstVisiblePosition = listView.getFirstVisiblePosition();
		                            View v = listView.getChildAt(0);
		                            scrollOffset = (v == null) ? 0 : v.getTop();	
		                			setVerseAdapter(new VerseAdapter(VersiculosLibroActivity.this, BibleLoader.getVerses(nombreLibroKey1, 
		                					capitulo1, getApplicationContext(),getResources())));
		                            if (firstVisiblePosition>Integer.MIN_VALUE && scrollOffset>Integer.MIN_VALUE)
		                            {
		                            	try
		                            	{
		                            		getListView( ).setSelectionFromTop(firstVisiblePosition, scrollOffset);
		                            	}
		                            	catch (Exception e) {}
		                            }
		                			    		
		                		}
		            			break;
		            		case 4:
		            			createLimitDialog().show();
		            			break;
		            		case 5:
		            			createBuyProDialog().show();
		            			break;
		            		case 6:
		            			Bundle bundle=new Bundle();
		                		bundle.putInt(AppKeys.KEY_OPEN_SETTINGS, AppKeys.VALUE_OPEN_SETTINGS);
		                		
		                		Intent irAlSettor = new Intent( VersiculosLibroActivity.this, HolyBibleActivity.class);
		                		
		                		irAlSettor.putExtras(bundle);
		                		irAlSettor.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);	
		                		
		                		startActivity(irAlSettor);		            			
		            			break;
		            		default:
		            			break;
		            	}		                
		                // The popup closes after every selection, including the default case.
		                popupWindow.dismiss();		               
		            }
		        });
				
				// ACTION_OUTSIDE reaches the interceptor only when outside touches are enabled;
				// the transparent background drawable accompanies that setting.
				popupWindow.setOutsideTouchable(true);
		        popupWindow.setTouchable(true);	 
		        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
		            @SuppressLint("ClickableViewAccessibility")
					public boolean onTouch(View v, MotionEvent event) {
		                if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
		                    popupWindow.dismiss();
		                    return true;
		                }
		                return false;
		            }
		        });			
			
								
								
				// Measuring with an unspecified spec yields the list's natural width, which then
				// becomes the popup's width.
				lista.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);	  
				popupWindow.setWidth(lista.getMeasuredWidth());
				// Anchored below the three-dot button, shifted by the fixed X offset and the
				// resource Y offset.
				popupWindow.showAsDropDown(botonPuntosListaVersiculos, popupOffsetX, popupOffsetY);
				
			}
			
		});
	    
	    
	    
	}
	
	/**
	 * Posts the toast to the UI thread, so it can be called from any thread.
	 */
	public final void showToast (final String text) {
		
		runOnUiThread(new Runnable() {  
            public void run() {
            
        		Toast.makeText(VersiculosLibroActivity.this, text, Toast.LENGTH_SHORT).show();

            }
		});
	}
	
	/**
	 * The positive button opens the settings screen through openBibleFromStart. The dialog can be
	 * cancelled with Back but not by touching outside it.
	 */
	private AlertDialog createSwipeHintDialog()
	{
		AlertDialog hintDialog;
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    							
	    builder.setTitle(getString(R.string.sensibilidadswipe));
	    builder.setMessage(getString(R.string.firstswipe ));
	    builder.setPositiveButton(getString(R.string.gotosettings), new DialogInterface.OnClickListener() {
	         
	    	public void onClick(DialogInterface dialog, int which) { 
	    	
	    		openBibleFromStart();
	           
	        }
	     }); 
	    builder.setNegativeButton(getString(R.string.cancelar), new DialogInterface.OnClickListener() {
	        
	    	public void onClick(DialogInterface dialog, int which) {
	           dialog.cancel();		           
	        } 
	     }); 
	    	    
	    hintDialog = builder.create();
	    hintDialog.setCancelable(true);
	    hintDialog.setCanceledOnTouchOutside(false);	    
	    
	    return hintDialog;
	}
	
	/**
	 * Opens HolyBibleActivity with the open-settings value in its extras, clearing any activities
	 * above an existing instance.
	 */
	public final void openBibleFromStart ()
    {
    	Bundle bundle=new Bundle();
		bundle.putInt(AppKeys.KEY_OPEN_SETTINGS, AppKeys.VALUE_OPEN_SETTINGS);
		
		Intent irAlSettor = new Intent( VersiculosLibroActivity.this, HolyBibleActivity.class);
		
		irAlSettor.putExtras(bundle);
		irAlSettor.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);	
		
		startActivity(irAlSettor);
    }
	
	/**
	 * Applies the fast-scroll preference, theme background colors and a themed divider.
	 * setDividerHeight must follow setDivider, because setDivider resets the height to the
	 * drawable's intrinsic height, which a ColorDrawable lacks. The 1 is in pixels.
	 */
	private void applyDividerStyle ()
	{
		ListView listview = getListView();
		listview.setFastScrollEnabled(FontSizeHelper.isFastScrollEnabled(this));
		
		findViewById(R.id.layoutMedioListaVersiculos).setBackgroundColor(ThemeColors.getColor(this, R.color.fondo_texto_dia));
		findViewById(R.id.relativeListaVersiculos).setBackgroundColor(ThemeColors.getColor(this, R.color.fondo_texto_dia));
		
		listview.setDivider(new ColorDrawable(ThemeColors.getColor(this, R.color.divider_dia)));
		listview.setDividerHeight(1);
	}
	
	   /**
	    * Informational dialog whose positive button opens the buy-pro dialog on top of it.
	    */
	   private AlertDialog createLimitDialog(){
		   AlertDialog.Builder builder = new AlertDialog.Builder(this);
		   builder.setTitle(getString(R.string.limitacion));
		   builder.setMessage(getString(R.string.limitacionfav));
		   builder.setIcon(R.drawable.iconocabecera); 
		   
		   builder.setPositiveButton(getString( R.string.comprar), new DialogInterface.OnClickListener() {
			    	
			    	  
		       		public void onClick(DialogInterface dialog, int whichButton) {
			        	   			 
		       			createBuyProDialog().show();
			      }
			   });
		   
		    builder.setNegativeButton(getString( R.string.cancelar), new DialogInterface.OnClickListener() {
	        	   
	            public void onClick(DialogInterface dialog, int id) {
	                
	            	dialog.cancel();
	            }
	        });
			
	        return builder.create();
	   }
	   
	   /**
	    * The positive button first tries a market: URI. If no activity handles it, the https store
	    * URL is sent to the Play Store package; if that also fails, an error toast is shown.
	    */
	   private AlertDialog createBuyProDialog(){
		   AlertDialog.Builder builder = new AlertDialog.Builder(this);
		   builder.setTitle(getString(R.string.googleplay));
		   
		   SpannableString sp = new SpannableString(getApplicationContext().getString(R.string.vaaserpro));
		   
		   
		   builder.setMessage(sp);
		   
		   builder.setIcon(R.drawable.biblia);	
		
		   builder.setPositiveButton(getString( R.string.continuar), new DialogInterface.OnClickListener() {
			    	
		       		public void onClick(DialogInterface dialog, int whichButton) {
			        	   			 
					        try 
					        {
					            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AppKeys.PRO_PACKAGE_NAME)));
					        }
					        catch (Exception e) 
					        {
					        	try
					        	{
					        		Intent i = new Intent(Intent.ACTION_VIEW, 
					        				Uri.parse("https://play.google.com/store/apps/details?id=" + AppKeys.PRO_PACKAGE_NAME));
									i.setPackage("com.android.vending");
									VersiculosLibroActivity.this.startActivity(i);	    				   
					        	}
					        	catch (Exception e2) 
					        	{showToast(getString(R.string.errorBusqueda));}
					        }
			      }
			   });
		   
		   builder.setNegativeButton(getString( R.string.cancelar), new DialogInterface.OnClickListener() {
	        	   
	            public void onClick(DialogInterface dialog, int id) {
	                
	            	dialog.cancel();
	            }
	        });
			
	        return builder.create();
	   }
	   
/**
 * Every adapter replacement in this class goes through here; replacing the adapter discards the
 * previous one and its scroll position.
 */
private void setVerseAdapter(VerseAdapter verseAdapter)
{
	listaVersiculos.setAdapter(verseAdapter);
}

private ListView getListView()
{ return listaVersiculos; }

private ListAdapter getListAdapter()
{return (listaVersiculos.getAdapter());}
}
