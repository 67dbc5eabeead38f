/*
 * Shows the days of one reading plan and opens the verses screen for the day the user taps. The
 * plan title comes from the launching intent, or from saved state after recreation. A tap stores
 * the row in selectedIndex and goes through showAdThenOpen. That method either shows a preloaded
 * interstitial, whose callbacks then call launchVerses, or calls launchVerses at once;
 * launchVerses resets selectedIndex to NO_SELECTION after starting the screen. The list scroll is
 * captured in onSaveInstanceState and reapplied in onRestart, and font changes from the options
 * menu or the popup menu rebuild the day adapter so the rows pick up the new size.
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
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import o.Chapter;
import o.Book2;
import o.AppKeys;
import o.FontSizeHelper;
import o.DayAdapter;
import o.BibleLoader;
import o.ThemeColors;

public class DiasPlanActivity extends Activity {
	private ListView listView;
	private Book2 book;
	private InterstitialAd interstitialAd;
	/**
	 * Row tapped in the day list, or AppKeys.NO_SELECTION when no day is waiting to open. It is
	 * set before any ad shows, so the ad callbacks can still open the right day later.
	 */
	private int selectedIndex;
	/**
	 * First visible row and its pixel offset, recorded in onSaveInstanceState. Integer.MIN_VALUE
	 * in either field means nothing was recorded, and onRestart then skips the scroll restore.
	 */
	private int savedPosition;
	private int savedTop;
	/**
	 * Plan title: it selects the plan to load, is shown as the header, and is passed on to search
	 * and to the verses screen.
	 */
	private String bookTitle="";
	private String subtitle="";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState); 
	    setContentView(R.layout.lista_dias);
	    
	    // onCreate does not read the saved list position back from the bundle, so every new
	    // instance starts with the unset sentinel.
	    savedPosition = Integer.MIN_VALUE;
	    savedTop = Integer.MIN_VALUE;
	    // Restored state takes priority over the intent, so after recreation the title and
	    // subtitle come from the bundle written in onSaveInstanceState.
	    if (savedInstanceState != null) { 
	    	bookTitle= savedInstanceState.getString(AppKeys.KEY_PLAN);
	    	subtitle= savedInstanceState.getString(AppKeys.KEY_SUBTITLE);	        
	    }else{
	    	// Missing extras throw here (getExtras() returns null), and that sends the user back
	    	// to the home screen and closes this one.
	    	try {
	    		Bundle b = getIntent().getExtras();
	    		bookTitle= b.getString(AppKeys.KEY_PLAN);
				subtitle= b.getString(AppKeys.KEY_SUBTITLE);
			} catch (Exception e) {
				openHome(getApplicationContext());
				finish();
				return;
			} 
	    }
	    listView = findViewById(R.id.listViewListaDias);
	    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	            selectDay(position);
	        }
	    });
	    TextView txtTitle = findViewById(R.id.textoArribaListaDias);
	    txtTitle.setText(bookTitle);
		book = BibleLoader.loadPlan(bookTitle,getResources(),this);
	    setDayAdapter(new DayAdapter(this,book.getDays()));
	    FontSizeHelper.applyFontSize(getApplicationContext(),findViewById(android.R.id.content));
	    setupOverflowMenu();
	    applyTheme();
	    // No day is pending when the screen is first built.
	    selectedIndex=AppKeys.NO_SELECTION;
	}
	
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putString(AppKeys.KEY_PLAN, bookTitle);
	    savedInstanceState.putString(AppKeys.KEY_SUBTITLE, subtitle);
	    // Records the first visible row and the top offset of its view. The view is null when the
	    // list has no children yet, so the offset falls back to 0. For example, row 12 scrolled 30
	    // px above the list top gives position 12 and top -30.
	    int currentPosition = getListView().getFirstVisiblePosition();
	    View v = getListView().getChildAt(0);
        int currentTop = (v == null) ? 0 : v.getTop();
	    savedInstanceState.putInt(AppKeys.KEY_LIST_POSITION, currentPosition);
	    savedInstanceState.putInt(AppKeys.KEY_LIST_TOP, currentTop);
	    // Also kept in fields, so onRestart can restore the scroll when this same instance returns
	    // from the stopped state without recreation.
	    savedPosition=currentPosition;
	    savedTop=currentTop;
	    super.onSaveInstanceState(savedInstanceState);
	}
	
	@Override
	public void onRestart() {
		super.onRestart();
		boolean error=false;
		try{
			// An empty plan list, or any exception while loading plans, counts as an error and
			// sends the user home instead of rebuilding the list.
			if(BibleLoader.loadPlans(getResources(),this).size()<=0){error=true;}
		}catch(Exception e1){error=true;}
		if(error || book==null){
			openHome(getApplicationContext());
		}else{
			// A fresh adapter rereads the days, and setSelectionFromTop then reapplies the row and
			// offset recorded at save time. Any failure there is ignored.
			setDayAdapter(new DayAdapter(this,book.getDays()));
			if (savedPosition > Integer.MIN_VALUE && savedTop > Integer.MIN_VALUE) {
				try{
					getListView().setSelectionFromTop(savedPosition, savedTop);
				}catch(Exception e){
				}
			}
		}
        applyTheme();
        // If a day was still pending when the screen stopped, for example while an ad was up, the
        // pantallablancodias view is shown again because onStop hid it.
        if(selectedIndex!=AppKeys.NO_SELECTION){
        	try {
        		 findViewById(R.id.pantallablancodias).setVisibility(View.VISIBLE);
			} catch (Exception e) {
			}
        }
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Loads an interstitial only when the slot is empty. The slot is cleared after each
		// dismissal, show failure or load failure, so the next resume requests a new ad.
		if (interstitialAd == null) {
			loadInterstitial();
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		try {
			findViewById(R.id.pantallablancodias).setVisibility(View.INVISIBLE);
		} catch (Exception e) {
		}
	}
	
	/**
	 * The row is recorded first because the ad path opens the day later, from a callback that
	 * reads selectedIndex.
	 */
	protected final void selectDay(int idx) {
		selectedIndex=idx;
		showAdThenOpen();
	}
	
	public void funcionIrAHome(View v) {
		openHome(v.getContext());
	}
	
	private void openHome(Context context){
		Intent intent = new Intent(context,HolyBibleActivity.class);
        // CLEAR_TOP returns to an existing home activity in the task rather than stacking a new
        // one above this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
	}
	
	@Override
	public boolean onSearchRequested(){
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
	    if(searchManager!=null){
	    	Bundle appDataBundle = new Bundle();
		    appDataBundle.putBoolean(AppKeys.KEY_OLD_TESTAMENT,false);
		    appDataBundle.putBoolean(AppKeys.KEY_NEW_TESTAMENT,false);
		    appDataBundle.putString(AppKeys.KEY_PLAN,bookTitle);
		    appDataBundle.putString(AppKeys.KEY_SEARCH_TITLE,bookTitle);
		    appDataBundle.putInt(AppKeys.KEY_DAY_NUMBER, AppKeys.NO_CHAPTER);
		    appDataBundle.putBoolean(AppKeys.KEY_DAY_MODE,true);
		    // Search is limited to this plan (neither testament as a whole), and the day mode and
		    // NO_CHAPTER let the results screen know it came from the plan's day list.
		    ComponentName component = new ComponentName(this,DiasPlanActivity.class);
		    searchManager.startSearch(null, false, component, appDataBundle, false);
		    return true; 
	    }
	    // Returns false only when no search service is available.
	    return false;
	}
	
	@Override
	 public boolean onCreateOptionsMenu(Menu menu) {
	    getMenuInflater().inflate(R.menu.menu_recomendar, menu);
	    return true;
	 }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Each font item rebuilds the adapter only when the helper reports a change. At the size
	    // limits a toast is shown instead, and a reset that reports no change shows nothing.
	    switch (item.getItemId()) {
	        case R.id.menu_aumentar_letra:
	        	if(FontSizeHelper.increaseFontSize(getApplicationContext(),1)){
	        		showToast(getString(R.string.fuenteaumentada));
	        		setDayAdapter(new DayAdapter(this,book.getDays()));
	        	}else{
		        	showToast(getString(R.string.tamanhomaximo));
		        }
	        	return true;
	        case R.id.menu_disminuir_letra:
	        	if(FontSizeHelper.decreaseFontSize(getApplicationContext(),1)){
	        		showToast(getString(R.string.fuentedisminuida));
	        		setDayAdapter(new DayAdapter(this,book.getDays()));
	        	}else{
		        	showToast(getString(R.string.tamanhominimo));
		        }
	        	return true;
	        case R.id.menu_reiniciar_letra:
	        	if(FontSizeHelper.resetFontSize(getApplicationContext(),AppKeys.DEFAULT_FONT_SIZE)){
	        		showToast(getString(R.string.fuentereiniciada));
	        		setDayAdapter(new DayAdapter(this,book.getDays()));
	        	}
	        	return true;
	        case R.id.menu_comprar_pro:
	            createProDialog().show();
	            return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}
	
	
	private void setupOverflowMenu() {
		// items and icons are parallel arrays, and their order fixes the positions handled by the
		// popup's click switch below, so all three must change together.
		String[] items = {getString(R.string.busqueda),getString(R.string.menuZoomMas),getString(R.string.menuZoomMenos),getString(R.string.menuZoomReiniciar),getString(R.string.menuComprarPro)};
		final int icons[] = {R.drawable.buscaremergente,R.drawable.massel,R.drawable.menossel,R.drawable.resetletra,R.drawable.emergentepro};
		
		final ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		for(int i=0;i<items.length;i++){
			HashMap<String, String> row = new HashMap<String, String>();
			row.put("texto1", items[i]);
			row.put("ign","");
			// The icon is stored as a resource id string; SimpleAdapter binds a numeric string to
			// an ImageView as an image resource. The ign entry is not listed in from, so it is
			// never bound.
			row.put("icono1",Integer.toString(icons[i]));
			list.add(row);
		}
		final String[] from = new String[] {"icono1","texto1"};
		final int[] to = new int[] {R.id.icono1,R.id.texto1};
		
		final ImageButton menuButton = findViewById(R.id.botonPuntosListaDias);
		menuButton.setOnClickListener(new View.OnClickListener() {
		    @SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
			@Override
			public void onClick(View v) {
		        LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        View popupView = layoutInflater.inflate(R.layout.emergente, null);        
		        // A new popup is inflated on every tap. Passing true makes it focusable, so it
		        // takes input while it is shown.
		        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,  true);
		        
		        ListView popupListView = popupView.findViewById(R.id.listView1);
		        popupListView.setAdapter(new SimpleAdapter(getBaseContext(),list,R.layout.elementopopup,from,to));
		        
				popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						// Positions follow the items array: 0 search, 1 larger text, 2 smaller
						// text, 3 reset, 4 pro dialog. Every tap then dismisses the popup.
						switch(position){
							case 0:onSearchRequested();break;
							case 1:
								if(FontSizeHelper.increaseFontSize(getApplicationContext(),1)){
					        		showToast(getString(R.string.fuenteaumentada));
					        		setDayAdapter(new DayAdapter(DiasPlanActivity.this,book.getDays()));			        		
					        	}else{
					        		showToast(getString(R.string.tamanhomaximo));
					        	}
					        break;
							case 2:
								if(FontSizeHelper.decreaseFontSize(getApplicationContext(),1)){
									showToast(getString(R.string.fuentedisminuida));
									setDayAdapter(new DayAdapter(DiasPlanActivity.this,book.getDays()));									
					        	}else{
					        		showToast(getString(R.string.tamanhominimo));
					        	}
					        break;
							case 3:
								if(FontSizeHelper.resetFontSize(getApplicationContext(),AppKeys.DEFAULT_FONT_SIZE)){
									showToast(getString(R.string.fuentereiniciada));
									setDayAdapter(new DayAdapter(DiasPlanActivity.this,book.getDays()));								
								}
					        break;
							case 4:
								createProDialog().show();
					        break;	
						}
						popupWindow.dismiss();
					}
				});
		        popupWindow.setOutsideTouchable(true);
		        popupWindow.setTouchable(true);
		        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		        // Because the popup is outside-touchable, ACTION_OUTSIDE events reach this
		        // listener. They close the popup and are consumed, while other touches return
		        // false and pass on.
		        popupWindow.setTouchInterceptor(new View.OnTouchListener(){
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
				            popupWindow.dismiss();
				            return true;
				        }
						return false;
					}
		        });
		        // Measuring unspecified gives the list's natural width, which then
		        // becomes the popup width.
		        popupListView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		        popupWindow.setWidth(popupListView.getMeasuredWidth());
		        // Anchored below the menu button, shifted by the configured x offset and by a y
		        // offset read from resources.
		        popupWindow.showAsDropDown(menuButton,AppKeys.POPUP_OFFSET_X,getBaseContext().getResources().getInteger(R.integer.paddingpopout));
		 
		    }
		});                  
    }
	
	public final void showToast(final String message) {
		// Posting through runOnUiThread lets a caller on any thread show the toast.
		runOnUiThread(new Runnable() {
	        @Override
			public void run() {
	            Toast.makeText(DiasPlanActivity.this, message, Toast.LENGTH_SHORT).show();
	        }
	    });
	}
	 
	 private void applyTheme(){
		 ListView listView =getListView();
		 findViewById(R.id.layoutMedioListaDias).setBackgroundColor(ThemeColors.getColor(this,R.color.fondo_texto_dia));
		 findViewById(R.id.relativeListaDias).setBackgroundColor(ThemeColors.getColor(this,R.color.fondo_texto_dia));
		 // setDivider replaces the divider height with the drawable's intrinsic height, so the
		 // 1-pixel height is set after it.
		 listView.setDivider(new ColorDrawable(ThemeColors.getColor(this,R.color.divider_dia)));
		 listView.setDividerHeight(1);
	 }
	 
	 private void loadInterstitial() {
		// An ad is requested only for a user who is not pro, has ads enabled, and passes
		// canRequestAds.
		boolean muestraadds=false;
		if(!FontSizeHelper.isPro(getApplicationContext())){
			if(FontSizeHelper.isAdsEnabled(getApplicationContext())){
				muestraadds=true;
			}
		}
		if(muestraadds){
            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            // In test mode the listed device ids are registered globally with MobileAds before the
            // request is built.
            if (AppKeys.TEST_ADS) {
                List<String> deviceids = Arrays.asList(AppKeys.TEST_DEVICE_ID);
                RequestConfiguration requestConfiguration = new RequestConfiguration.Builder()
                    .setTestDeviceIds(deviceids)
                    .build();
                MobileAds.setRequestConfiguration(requestConfiguration);
            }
            AdRequest adRequest = adRequestBuilder.build();
			if(FontSizeHelper.canRequestAds(this)){
                InterstitialAd.load(this, AppKeys.INTERSTITIAL_AD_UNIT_ID, adRequest, new InterstitialAdLoadCallback() {
                	@Override
                    public void onAdLoaded(InterstitialAd ad) {
                    	setInterstitial(ad);
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                    	// After a failed load the slot stays empty, so taps open the day directly
                    	// until the next resume retries.
                    	interstitialAd = null;
                    }
                });
			}
		}
	}

    private void setInterstitial(InterstitialAd ad) {
    	interstitialAd = ad;
    	// The dismiss path and the show-failure path both clear the slot and open the pending day,
    	// so a tap that triggered an ad still opens its day afterwards.
    	interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
            	interstitialAd = null;
            	launchVerses();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
            	interstitialAd = null;
            	launchVerses();
            }

            @Override
            public void onAdShowedFullScreenContent() {
            }
        });
    }
	
	// Shows the interstitial when due; the chosen day is opened once it is dismissed
	private void showAdThenOpen() {
		// With no loaded ad, or with an ad that is not yet due, the day opens at once. Otherwise
		// the pantallablancodias view is shown, the ad is displayed, and launchVerses runs later
		// from the full-screen callback.
		if(interstitialAd !=null){
			boolean muestraadds=false;
			Calendar now = Calendar.getInstance();
			if(!FontSizeHelper.isPro(getApplicationContext())){
				if(FontSizeHelper.isAdsEnabled(getApplicationContext())){
					// The interval check receives the current time in milliseconds.
					if(FontSizeHelper.isShowIntervalElapsed(getApplicationContext(),now.getTimeInMillis())){
						muestraadds=true;
					}
				}
			}
			if(muestraadds){
				try {
		       		 findViewById(R.id.pantallablancodias).setVisibility(View.VISIBLE);
				} catch (Exception e) {
				}
				interstitialAd.show(this);
			}else{
				launchVerses();
			}
		}else{
			launchVerses();
		}
	}
	
	private void launchVerses() {
		// Only a real row index opens the verses screen. Otherwise the pantallablancodias view is
		// hidden so nothing is left over the list.
		if(selectedIndex>=0 && selectedIndex!=AppKeys.NO_SELECTION){
			Chapter dia = (Chapter) getListAdapter().getItem(selectedIndex);
			Bundle b = new Bundle();
			b.putInt(AppKeys.KEY_DAY_NUMBER,dia.getNumber());
			b.putString(AppKeys.KEY_DAY_TITLE, dia.getTitle());
			b.putString(AppKeys.KEY_PLAN,bookTitle);
			// The verses screen opens at verse 1 of the chosen day.
			b.putInt(AppKeys.KEY_VERSE,1);
			// Cleared before the screen starts, so a later onRestart does not show the
			// pantallablancodias view again.
			selectedIndex=AppKeys.NO_SELECTION;
			Intent intent = new Intent(this, VersiculosPlanActivity.class);
			intent.putExtras(b);
		    startActivity(intent);
		}else{
			try {
				findViewById(R.id.pantallablancodias).setVisibility(View.INVISIBLE);
			} catch (Exception e) {
			}
		}
	}
	
	private AlertDialog createProDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.googleplay));
	    builder.setMessage(new SpannableString(getApplicationContext().getString(R.string.vaaserpro)));
	    builder.setIcon(R.drawable.biblia);
	    builder.setPositiveButton(getString(R.string.continuar), new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
	           try {
				   // Tries the market scheme first. If that start throws, it retries with the web
				   // details link aimed at the store package, and shows an error toast if that
				   // fails as well.
				   Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id="+AppKeys.PRO_PACKAGE_NAME));  
				   startActivity(intent);  
				}catch (Exception e) {  
					try{
						Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id="+AppKeys.PRO_PACKAGE_NAME));
		                intent.setPackage("com.android.vending");
		                startActivity(intent);                                                
					}catch(Exception er) {
						showToast(getString(R.string.errorBusqueda));
			        }                                                
			    }
	           }
	    });
	    builder.setNegativeButton(getString(R.string.cancelar), new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
	        	   dialog.cancel();
	           }
	    });
	    return builder.create();
	 }

	/**
	 * Every adapter swap goes through here, so each font change or restart gives the list a fresh
	 * DayAdapter.
	 */
	private void setDayAdapter(DayAdapter adapter) {
		listView.setAdapter(adapter);
	}
	
	private ListView getListView() {
		return listView;
	}
	
	private ListAdapter getListAdapter() {
		return listView.getAdapter();
	}	
}
