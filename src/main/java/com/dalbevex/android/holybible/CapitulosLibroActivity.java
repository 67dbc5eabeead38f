/*
 * Shows the chapter list of one book, named by an abbreviation, title and number read from saved
 * state or from the launching intent's extras. A tap stores the chapter's position in
 * capituloAVisualizarPosition. showInterstitialOrNavigate then either shows a loaded interstitial,
 * whose dismissal or failure to show calls openVersesActivity, or calls openVersesActivity at
 * once. That method opens VersiculosLibroActivity for the chapter and clears the pending position.
 * Font size changes from the options menu or the popup menu build a new ChapterListAdapter from
 * BibleLoader. A banner in the footer and interstitials loaded in onResume are used only when
 * FontSizeHelper reports the app is not pro and ads are enabled.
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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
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

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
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

import o.AppKeys;
import o.FontSizeHelper;
import o.ChapterListAdapter;
import o.BibleLoader;
import o.Chapter2;
import o.ThemeColors;

public class CapitulosLibroActivity extends Activity 
{

	/**
	 * Set once in onCreate; the rest of the class reaches it through getChaptersList and
	 * setChaptersAdapter.
	 */
	private ListView lista_capitulos;
  
  /**
   * Holds a loaded interstitial, or null when none is loaded, when the last one was shown or
   * failed to show, or when a load failed; onResume starts a new load only while this is null.
   */
  private InterstitialAd mInterstitialAd;
  /**
   * Stays null unless loadBannerAd ran, which is why onPause, onResume and onDestroy check it
   * before use.
   */
  private AdView mAdView;
  /**
   * Position in the list of the tapped chapter that waits to be opened, or AppKeys.NO_SELECTION
   * when nothing is pending; set by gestionarClicSelector and cleared by openVersesActivity.
   */
  private int capituloAVisualizarPosition;
  /**
   * Integer.MIN_VALUE marks that no scroll has been recorded; onRestart restores the scroll only
   * when both this and scrollOffset hold recorded values.
   */
  private int scrollPosition = Integer.MIN_VALUE;
  /**
   * Pixel top of the first visible row, as read in onSaveInstanceState; can be negative when that
   * row is partly scrolled off.
   */
  private int scrollOffset =Integer.MIN_VALUE;
  /**
   * Footer container that receives the banner and whose height loadBannerAd sets.
   */
  private LinearLayout layoutBajoListaCapitulos;
 
  // Libro que se esta mostrando
  private String abreviaturalibro = "";
  private String tituloLibro = "";
  /**
   * Stays -1 until saved state or intent extras supply a number; onSaveInstanceState writes it
   * back out so it survives recreation.
   */
  private int libronumero = -1;
  
  /** Called when the activity is first created. */
  @Override
  public void onCreate(Bundle savedInstanceState)
    {
    super.onCreate(savedInstanceState);
    
    // Leemos la vista XML
    setContentView(R.layout.lista_capitulos_constraint);
    
    // A freshly created instance starts with no recorded scroll, so onRestart cannot restore a
    // position that does not belong to this list.
    scrollPosition = Integer.MIN_VALUE;
    scrollOffset = Integer.MIN_VALUE;
    
    // Saved state takes priority over the intent, so a recreated activity shows the book it had
    // when it was saved.
    if (savedInstanceState != null)
      {
      this.abreviaturalibro = savedInstanceState
          .getString(AppKeys.KEY_BOOK);
      this.tituloLibro = savedInstanceState
          .getString(AppKeys.KEY_BOOK_TITLE);
      this.libronumero = savedInstanceState.getInt(AppKeys.KEY_BOOK_NUMBER);     
      }
    else
      {
      // leemos las extras
      try
        {
        // If the intent carries no extras, getExtras returns null and the getString call below
        // throws; the catch then sends the user to the home screen.
        Bundle extras = getIntent().getExtras();
        this.abreviaturalibro = extras.getString(AppKeys.KEY_BOOK);
        this.tituloLibro = extras.getString(AppKeys.KEY_BOOK_TITLE);   
        this.libronumero = extras.getInt(AppKeys.KEY_BOOK_NUMBER);
        }
      catch (Exception ex)
        {
        goHome(getApplicationContext());
        }
      }
    
    lista_capitulos = findViewById(R.id.listViewListaCapitulos);
     
    //Definimos el evento del clic sobre un elemento de la lista
    lista_capitulos.setOnItemClickListener(new AdapterView.OnItemClickListener()
      {
      @Override
      public void onItemClick(AdapterView<?> a, View v, int position, long id)
        {
        // The ad-or-navigate decision happens in gestionarClicSelector, so this listener only
        // passes along the tapped position.
        gestionarClicSelector(position);
        }
      });
        
    //Colocar el nombre del libro en el encabezado.
    TextView textoCabecera = findViewById(R.id.textoArribaListaCapitulos);
    textoCabecera.setText(tituloLibro);
    
    // Colocamos todos los capitulos al adaptador y la lista.
    ChapterListAdapter adaptador = new ChapterListAdapter(
        this,
        BibleLoader.getChapters(
            abreviaturalibro,
            getApplicationContext(), getResources()));
    // Both the list and the chapter lookup in openVersesActivity use this adapter.
    setChaptersAdapter(adaptador);
    
    //Aplicar el tamaño de fuente al layout de esta actividad
    FontSizeHelper.applyFontSize(
        this.getApplicationContext(), 
        findViewById(android.R.id.content));
    
    // Cargar el menu avanzado
    configurarMenuAvanzado();
    
    // Cargamos el modo dia/noche
    recargarModoVista();

    // With no chapter pending, openVersesActivity does not navigate and onRestart does not show
    // the blank overlay.
    capituloAVisualizarPosition = AppKeys.NO_SELECTION;

    // Cargamos la publicidad
    this.layoutBajoListaCapitulos = findViewById(R.id.layoutFooterListaCapitulos);
    // The banner is loaded only when isPro returns false and isAdsEnabled returns true; otherwise
    // the footer keeps its layout contents and mAdView stays null.
    if (!FontSizeHelper.isPro(getApplicationContext()) && 
        FontSizeHelper.isAdsEnabled(getApplicationContext()))
      {
      // Posting to the footer defers the banner until onCreate has finished and the message queue
      // reaches this runnable, so the ad view is added to a view that is already attached.
      layoutBajoListaCapitulos.post(new Runnable(){
        @Override
        public void run()
          {
          loadBannerAd();
          }
      });
      }

    }
  
  /**
   * Creates a new AdView, makes it the footer's only child, sizes the footer to the banner plus
   * extra height, and requests an ad if FontSizeHelper.canRequestAds allows it.
   */
  private void loadBannerAd()
    {
    mAdView = new AdView(this);
    mAdView.setAdUnitId(AppKeys.BANNER_AD_UNIT_ID);

    // Clearing the footer first means repeated calls leave exactly one banner in it.
    layoutBajoListaCapitulos.removeAllViews();
    layoutBajoListaCapitulos.addView(mAdView);

    AdSize adSize = getAdSize();
    mAdView.setAdSize(adSize);
    
    // Pick the height you want to use.
    //Get current height
    ViewGroup.LayoutParams params = layoutBajoListaCapitulos.getLayoutParams();
    // mRatio is pixels per dp of the ad's height, and mScaled is the height plus
    // AppKeys.BANNER_EXTRA_HEIGHT in pixels. For example, a 50 dp banner drawn at 150 px gives a
    // ratio of 3.0, so an extra of 4 dp gives (50 + 4) * 3.0 = 162 px.
    float mRatio = ((float)adSize.getHeightInPixels(this) / (float)adSize.getHeight());
    float mScaled = (adSize.getHeight() + AppKeys.BANNER_EXTRA_HEIGHT) * mRatio; 
    int mWish = adSize.getHeightInPixels(this);
    try
      {
      mWish = Math.round(mScaled);
      }
    catch (Exception e)
      {
      mWish = adSize.getHeightInPixels(this);
      }    
    
    // The footer is given its final height before the load, so the list above it does not shift
    // when the ad arrives.
    params.height = mWish;
    layoutBajoListaCapitulos.setLayoutParams(params);  
      
    AdRequest adRequest;

    // In test mode the device id list is registered globally through
    // MobileAds.setRequestConfiguration, which also affects later requests; both branches build
    // the same plain request.
    if (AppKeys.TEST_ADS)
      {
      List<String> mDispositivosTest = Arrays.asList(AppKeys.TEST_DEVICE_ID);
      RequestConfiguration mConfigYo =
          new RequestConfiguration.Builder().setTestDeviceIds(mDispositivosTest).build();
      MobileAds.setRequestConfiguration(mConfigYo);
      adRequest = new AdRequest.Builder()       
          .build();
      }
    else
      {
      adRequest = new AdRequest.Builder()
          .build();
      }
    
    // When canRequestAds is false, the AdView stays in the sized footer but no ad is requested.
    if (FontSizeHelper.canRequestAds(this))
      {
      mAdView.loadAd(adRequest);
      }
    
    
    }
  
  /**
   * Returns an anchored adaptive banner size for the current orientation, built from the usable
   * window width converted from pixels to dp.
   */
  private AdSize getAdSize()
    {
    // Determine the screen width (less decorations) to use for the ad width.
    
    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
    int adWidthPixels;
    
    // From API 30 the width is the window bounds minus the left and right system bar insets. Older
    // versions use the full display width.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) 
      { 
      WindowMetrics windowMetrics = getWindowManager().getCurrentWindowMetrics(); Insets insets = windowMetrics.getWindowInsets() 
        .getInsetsIgnoringVisibility(WindowInsets.Type.systemBars()); 

      // Subtracting the left and right system bar insets keeps the banner within the area not
      // covered by bars, for example on a landscape screen with a side navigation bar.
      adWidthPixels = windowMetrics.getBounds().width() - insets.left - insets.right; 
      } 
    else 
      {
      adWidthPixels = getResources().getDisplayMetrics().widthPixels; 
      }
    
    float density = displayMetrics.density;
    // The cast truncates. For example, 1080 px at density 2.75 gives 392.7, so the width passed on
    // is 392 dp.
    int adWidth = (int) (adWidthPixels / density);

    return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
  
   /**
   * Sobreescritura del metodo.
   */
  @Override
  public void onSaveInstanceState(Bundle outState)
    {
    // The book fields are saved so onCreate can rebuild the screen from this bundle without the
    // original intent extras.
    outState.putString(AppKeys.KEY_BOOK,
        abreviaturalibro);
    outState.putString(AppKeys.KEY_BOOK_TITLE,
        tituloLibro);
    outState.putInt(AppKeys.KEY_BOOK_NUMBER, libronumero);
    
    // Only the first visible position and its pixel offset are recorded, which is enough to
    // restore the scroll with setSelectionFromTop.
    int mi_scroll = getChaptersList().getFirstVisiblePosition();
    int scroll_offset = 0;    
    // An empty or not yet laid out list has no child 0; the offset then stays 0.
    if (getChaptersList().getChildAt(0) != null)
      {
      scroll_offset = getChaptersList().getChildAt(0).getTop();
      }
    
    outState.putInt(AppKeys.KEY_LIST_POSITION, mi_scroll);
    outState.putInt(AppKeys.KEY_LIST_TOP, scroll_offset);
    
    // onRestart restores the scroll from these fields, not from the bundle, so they must be
    // updated here as well.
    scrollPosition = mi_scroll;
    scrollOffset = scroll_offset;
    
    super.onSaveInstanceState(outState);
    }

  protected final void gestionarClicSelector(int position)
    {
    // almacenamos la posicion seleccionada para poder enviarla a la actividad
    // tras mostrar el intersticial
    capituloAVisualizarPosition = position;

    // capituloAVisualizarPosition must be set before this call, because the navigation that
    // follows, whether immediate or after the ad closes, reads it.
    showInterstitialOrNavigate();

    }
  
  /**
   * Ir a la pantalla principal
   * 
   * @param view
   */
  public void funcionIrAHome(View view)
    {
    // Uses the clicked view's context to start the home activity.
    goHome(view.getContext());
    }
  
  private void goHome(Context context)
    {
      
    final Intent intent = new Intent(context, HolyBibleActivity.class); 
    // With CLEAR_TOP, if HolyBibleActivity is already in the task, every activity above it, this
    // one included, is finished instead of a new copy being stacked.
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
    startActivity(intent);
    }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
    {
    switch (item.getItemId())
      {

    case R.id.menu_aumentar_letra:    
      // The argument 1 is the step passed to FontSizeHelper; a false result is taken as meaning
      // the size could not grow, and a toast reports it.
      if (FontSizeHelper.increaseFontSize(
          getApplicationContext(),1))
        {
        showToast(
            getString(R.string.fuenteaumentada));
        // A new adapter is built from fresh chapter data so the list is redrawn after the size
        // change.
        ChapterListAdapter adaptador = new ChapterListAdapter(
            this,
            BibleLoader.getChapters(
                abreviaturalibro,
                getApplicationContext(), getResources()));
        setChaptersAdapter(adaptador);
        }
      else
        {
        showToast(
            getString(R.string.tamanhomaximo));
        }
      return true;

    case R.id.menu_disminuir_letra:
      if (FontSizeHelper.decreaseFontSize(
          getApplicationContext(),1))
        {
        showToast(
            getString(R.string.fuentedisminuida));
        ChapterListAdapter adaptador = new ChapterListAdapter(
            this,
            BibleLoader.getChapters(
                abreviaturalibro,
                getApplicationContext(), getResources()));
        setChaptersAdapter(adaptador);
        }
      else
        {
        showToast(
            getString(R.string.tamanhominimo));
        }
      return true;

    case R.id.menu_reiniciar_letra:
      // Unlike increase and decrease, a false result from resetFontSize shows no toast.
      if (FontSizeHelper.resetFontSize(
          getApplicationContext(),AppKeys.DEFAULT_FONT_SIZE))
        {
        showToast(
            getString(R.string.fuentereiniciada));
        ChapterListAdapter adaptador = new ChapterListAdapter(
            this,
            BibleLoader.getChapters(
                abreviaturalibro,
                getApplicationContext(), getResources()));
        setChaptersAdapter(adaptador);
        }
      return true;
      
    case R.id.menu_comprar_pro:
      //Abrir dialogo para mostrar en que consiste la version PRO y
      //permitir saltar a Google Play para adquirirla
      
      createProDialog().show();
      
      return true;

    default:
      // Items not handled here are passed to the superclass, which returns false for them.
      return super.onOptionsItemSelected(item);
      }

    }
  
  /**
   * Builds a dialog offering the pro package on Google Play; the positive button tries the market
   * scheme first and then the web URL, and the negative button only cancels.
   */
  private AlertDialog createProDialog()
    {
    AlertDialog.Builder builder = new AlertDialog.Builder(
        this);
    builder.setTitle(
        getString(R.string.googleplay));
    
    builder.setMessage(new SpannableString(getApplicationContext().getString(R.string.vaaserpro)));
    builder
        .setIcon(R.drawable.biblia);
    builder
        .setPositiveButton(
            this.getString(R.string.continuar),
            new DialogInterface.OnClickListener()
              {   
              @Override
              public void onClick(DialogInterface dialog,int which)
                {
                try
                  { 
                  // If no app handles the market scheme, startActivity throws
                  // ActivityNotFoundException and the catch tries the web URL.
                  Intent intent = new Intent(Intent.ACTION_VIEW ,
                          Uri.parse("market://details?id=" + AppKeys.PRO_PACKAGE_NAME )); 
                  startActivity(intent);
                  }
                catch (Exception e)
                  { //Si falla, se intenta con la URL web de Google Play
                  try
                    {
                    Intent intent = new Intent(Intent.ACTION_VIEW ,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + AppKeys.PRO_PACKAGE_NAME )); 
                    // Restricting the web URL to the Play Store package means a device without
                    // that app fails here as well, and the user then sees the errorBusqueda toast.
                    intent.setPackage("com.android.vending");
                    startActivity(intent);
                    }
                  catch (Exception f)
                    { 
                    showToast(
                        getString(R.string.errorBusqueda));
                    }
                    
                  }
                }
              });

    builder
        .setNegativeButton(
            getString(R.string.cancelar),
            new DialogInterface.OnClickListener()
              {
              public void onClick(DialogInterface dialog,
                  int id)
                {
                // Cancel only closes the dialog.
                dialog.cancel();
                }
              });

    return builder.create();

    }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
    {
    // Inflamos el menú contextual; pasamos por parámetro el layout deseado
    // y el menú al cual se incrustarán los nuevos ítems:
    getMenuInflater().inflate(R.menu.menu_recomendar,
        menu);
    // Devolvemos true para permitir que el menú se muestre
    return true;
    }
   
  @Override
  public boolean onSearchRequested()
    {      
    // If there is no SearchManager, false is returned and no search starts.
    SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
    if (searchManager != null)
    {
        Bundle appData = new Bundle();
        // These flags and values travel to the search results delivered to this activity. A
        // chapter number of AppKeys.NO_CHAPTER means no chapter is selected.
        appData.putBoolean(AppKeys.KEY_OLD_TESTAMENT, false);
        appData.putBoolean(
            AppKeys.KEY_NEW_TESTAMENT, false);
        appData.putString(AppKeys.KEY_BOOK,
            abreviaturalibro);
        appData.putString(AppKeys.KEY_SEARCH_TITLE,
            tituloLibro);
        appData.putInt(AppKeys.KEY_CHAPTER, AppKeys.NO_CHAPTER);
        appData.putBoolean(AppKeys.KEY_DAY_MODE, false);
        
        // Passing this activity as the component sends the search results back to
        // CapitulosLibroActivity with appData attached; the initial query is null, no text is
        // preselected and global search is off.
        searchManager.startSearch(null, false, new ComponentName
        (this,CapitulosLibroActivity.class),
        appData, false);
        return true;

    }
    else
    {
        // false tells the system that no search was started.
        return false;
    }
    }
  
  private void setChaptersAdapter(ChapterListAdapter adaptador)
    {
    lista_capitulos.setAdapter(adaptador);
    }
  
  
  private ListView getChaptersList()
    {
    return lista_capitulos;
    }
  
  /**
   * Mostrar un dialogo emergente para mas opciones del menu.
   */
  private void configurarMenuAvanzado()
    {
    // Builds the popup's data once as five maps, then wires the header button to inflate and show
    // the popup each time it is clicked.
    final ArrayList<HashMap<String, String>> lista = new ArrayList<HashMap<String, String>>();
    
    //Nombre de opciones
    String[] nombreOpciones = 
      { 
      this.getString(R.string.busqueda) //menuBuscar
      , this.getString(R.string.menuZoomMas)
      , this.getString(R.string.menuZoomMenos)
      , this.getString(R.string.menuZoomReiniciar)
      , this.getString(R.string.menuComprarPro)};
         
    //Y una imagen para cada uno
    int [] opcionesImagenes = 
      { 
        R.drawable.buscaremergente, 
        R.drawable.massel,
        R.drawable.menossel,
        R.drawable.resetletra,
        R.drawable.emergentepro
      };
      
    // nombreOpciones and opcionesImagenes must stay the same length and in the same order, because
    // index i pairs a label with its icon.
    for (int i = 0; i < nombreOpciones.length; i++)
      {
      //Creamos un elemento y lo añadimos a la lista
      HashMap<String, String> hm = new HashMap<String, String>();
      hm.put("texto1", nombreOpciones[i]);
      hm.put("ign", "");
      // The drawable id is stored as a string; SimpleAdapter binds a string to an ImageView by
      // parsing it as an integer resource id, or as a URI if parsing fails.
      hm.put("icono1", Integer.toString(opcionesImagenes[i]));
      lista.add(hm);
      } 
     
    // The positions in from and to correspond, so icono1 goes to R.id.icono1 and texto1 to
    // R.id.texto1.
    String[] from = new String[] {"icono1", "texto1"};
    final int[] to = new int[] { R.id.icono1, R.id.texto1 };
    
    
    final ImageButton botonEmergente = findViewById(R.id.botonPuntosListaCapitulos);
    
    botonEmergente.setOnClickListener(new View.OnClickListener() {  
      @SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
      @Override  
      public void onClick(View v) {   
          
          //Leer la vista que se desea mostrar
          LayoutInflater inflater = (LayoutInflater) getBaseContext()
              .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
          // Inflated with a null root because the PopupWindow, not a parent layout, supplies the
          // container.
          View mi_popup = inflater.inflate(R.layout.emergente, null);
                    
          // The final true makes the popup focusable, so it takes input focus and the back key
          // closes it.
          final PopupWindow popupWindow = new PopupWindow(
              mi_popup,
              ViewGroup.LayoutParams.WRAP_CONTENT,
              ViewGroup.LayoutParams.WRAP_CONTENT,
              true);
          
          //Asocionamos una listadapter en su listview en esta nueva view
          ListView listaEmergente = mi_popup.findViewById(R.id.listView1);
          SimpleAdapter adaptador = new SimpleAdapter(
              getBaseContext(),
              lista,
              R.layout.elementopopup,
              from,
              to);
          listaEmergente.setAdapter( adaptador );
          listaEmergente.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
              {
                
              
              //Hacer algo respecto a la opcion clicada
              switch (position)
                {
                case 0:
                  //Buscar
                  onSearchRequested();
                break;
                case 1:
                  //Mas tamano
                  if (FontSizeHelper.increaseFontSize(
                      getApplicationContext(),1))
                    {
                    showToast(
                        getString(R.string.fuenteaumentada));
                    // The qualified this is needed because a plain this here would be the
                    // anonymous listener, not the activity.
                    ChapterListAdapter adaptador = new ChapterListAdapter(
                        CapitulosLibroActivity.this,
                        BibleLoader.getChapters(
                            abreviaturalibro,
                            getApplicationContext(), getResources()));
                    setChaptersAdapter(adaptador);
                    }
                  else
                    {
                    showToast(
                        getString(R.string.tamanhomaximo));
                    }
                break;
                case 2:
                  //Menos tamano
                  if (FontSizeHelper.decreaseFontSize(
                      getApplicationContext(),1))
                    {
                    showToast(
                        getString(R.string.fuentedisminuida));
                    ChapterListAdapter adaptador = new ChapterListAdapter(
                        CapitulosLibroActivity.this,
                        BibleLoader.getChapters(
                            abreviaturalibro,
                            getApplicationContext(), getResources()));
                    setChaptersAdapter(adaptador);
                    }
                  else
                    {
                    showToast(
                        getString(R.string.tamanhominimo));
                    }
                break;
                case 3:
                  //Reiniciar letra
                  if (FontSizeHelper.resetFontSize(
                      getApplicationContext(),AppKeys.DEFAULT_FONT_SIZE))
                    {
                    showToast(
                        getString(R.string.fuentereiniciada));
                    ChapterListAdapter adaptador = new ChapterListAdapter(
                        CapitulosLibroActivity.this,
                        BibleLoader.getChapters(
                            abreviaturalibro,
                            getApplicationContext(), getResources()));
                    setChaptersAdapter(adaptador);
                    }
                break;
                case 4:
                  //Pro
                  
                      createProDialog().show();
                      
                break;
                default:
                break;
                }


              // Runs after every choice, including the default case, so any click closes the
              // popup.
              popupWindow.dismiss(); //Cerramos el pop up
              
              
              }
            } );
          
          //Puede descartarse tocando fuera
          popupWindow.setOutsideTouchable(true);
          // Together with outside touchability, this lets the interceptor below receive
          // ACTION_OUTSIDE events.
          popupWindow.setTouchable(true);
          // A non-null background lets outside touches dismiss the popup on older platform
          // versions.
          popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
          // A touch outside the popup arrives as ACTION_OUTSIDE; it closes the popup and consumes
          // the event, while all other touches pass through to the list.
          popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
              if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                popupWindow.dismiss();
                return true;
              } 
              return false;
            }
          });
          
          //Estimar mejor el ancho que ocupa
          listaEmergente.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
          // Measuring with UNSPECIFIED lets the list report its natural width, the widest row,
          // which becomes the popup width instead of WRAP_CONTENT.
          popupWindow.setWidth(listaEmergente.getMeasuredWidth());
          
          //Mostrarlo debajo del boton cabecera
          popupWindow.showAsDropDown(botonEmergente, AppKeys.POPUP_OFFSET_X, getBaseContext()
                .getResources().getInteger(R.integer.paddingpopout) );
        }  
    });
    
    }
  
  /**
   * Mostrar un mensaje emergente en la parte de abajo de la pantalla
   * 
   * @param mensaje
   */
  public final void showToast(final String mensaje)
    {
    // Posting through runOnUiThread lets showToast be called from any thread; on the UI thread the
    // runnable runs at once.
    runOnUiThread(new Runnable()
      {
      @Override
      public void run()
        {
        Toast.makeText(CapitulosLibroActivity.this, mensaje, Toast.LENGTH_SHORT).show();
        }
      });
    }
  
  
  /**
   * Applies the day background colour to the middle and outer layouts and a day divider to the
   * list, each colour resolved through ThemeColors.getColor.
   */
  private void recargarModoVista()
    {
    
    ListView mi_lista  = getChaptersList();
    
    // Cambiar el color de fondo de los layout
    View layoutMedioListaCapitulos = findViewById(R.id.layoutMedioListaCapitulos);
    layoutMedioListaCapitulos.setBackgroundColor(
        ThemeColors.getColor(this,
            R.color.fondo_texto_dia));
    
    View relativeListaCapitulos = findViewById(R.id.relativeListaCapitulos);
    relativeListaCapitulos.setBackgroundColor( 
        ThemeColors.getColor(this, 
            R.color.fondo_texto_dia));
    
     
   
    mi_lista.setDivider(
        new ColorDrawable( 
            ThemeColors.getColor(this, 
                R.color.divider_dia)));
    
    // Set after setDivider, because setting a drawable can also change the divider height.
    mi_lista.setDividerHeight(1);
    
    }
  
  /**
   * Metodo vital que es llamado al entrar de nuevo a esta actividad desde otra.
   */
  @Override
  public void onRestart()
    {
    super.onRestart();

    // The book counts as invalid when BibleLoader returns no chapters or throws; in either case
    // the user is sent home instead of being shown an empty list.
    boolean libroincorrecto = false;
    try
      {
      libroincorrecto = BibleLoader.getChapters(
          abreviaturalibro,
          getApplicationContext(),
          getResources()).size() <= 0;
      }
    catch (Exception ex)
      {
      libroincorrecto = true;
      }

    if (libroincorrecto)
      {
      goHome(getApplicationContext());
      }
    else
      {
			//Recargar el resto
			ChapterListAdapter adaptador = new ChapterListAdapter(
			    this,
			    BibleLoader.getChapters(
			        abreviaturalibro,
			        getApplicationContext(), getResources()));			
			// The adapter is rebuilt on every return, so a font size changed on another screen
			// appears here as well.
			setChaptersAdapter(adaptador);
			
			// Both fields hold recorded values only after onSaveInstanceState has run since
			// onCreate; otherwise the list keeps its default position.
			if (scrollPosition > Integer.MIN_VALUE && scrollOffset > Integer.MIN_VALUE) 
			  {
			  try
			    {
			    // Exceptions are swallowed, so a position that cannot be restored leaves the list
			    // where the new adapter put it.
			    getChaptersList().setSelectionFromTop(scrollPosition, scrollOffset);
			    }
			  catch (Exception ex)
			    {
			    }
			  }
			
      }
      // Runs in both branches, so colours are reapplied even when goHome was called.
      recargarModoVista();

   
    // Mostrar la pantalla blanca si hay un capitulo pendiente de abrir
    
    if (this.capituloAVisualizarPosition != AppKeys.NO_SELECTION)
      {
      // A pending position still set at this point means the chapter was not opened yet, for
      // example while an interstitial is on screen, so the blank overlay covers the list again.
      try
        {
        View pantallablancocapitulos = findViewById(R.id.pantallablancocapitulos);
        pantallablancocapitulos.setVisibility(View.VISIBLE);
        }
      catch (Exception e)
        {
        }
      }

    }
  
  
  @Override
  public void onPause()
    {
    if (mAdView != null)
      {
      // Pauses banner activity while the screen is not in the foreground; onResume resumes it.
      mAdView.pause();
      }
    super.onPause();
    }

  @Override
  public void onDestroy()
    {
    if (mAdView != null)
      {
      // Releases the banner before the activity is destroyed.
      mAdView.destroy();
      }
    super.onDestroy();
    }

  @Override
  public void onResume()
    {
    super.onResume();

    // A load starts only when no interstitial is held; loadInterstitialAd itself checks the pro
    // and ads settings.
    if (mInterstitialAd == null)
      {
      loadInterstitialAd();
      }

    if (mAdView != null)
      {
      mAdView.resume();
      }

    }
  
  @Override
  public void onStop()
    {
    super.onStop();
    
    //Ocultar la pantalla blanca
    try
      {
      // Hiding the overlay when the screen stops means returning to it shows the list, unless
      // onRestart finds a chapter still pending.
      View pantallablancocapitulos = findViewById(R.id.pantallablancocapitulos);
      pantallablancocapitulos.setVisibility(View.INVISIBLE);
      }
    catch (Exception e)
      {
      }
    
    }

  /**
   * Metodo para cargar un intersticial
   */

  private void loadInterstitialAd()
    {
    // Uses the same pro, ads-enabled and canRequestAds gates as the banner; when any of them
    // blocks the load, mInterstitialAd stays null and taps navigate directly.
    if (!FontSizeHelper.isPro(getApplicationContext()) && 
        FontSizeHelper.isAdsEnabled(getApplicationContext()))
      {
      AdRequest adRequest;
      if (AppKeys.TEST_ADS)
        {
        List<String> mDispositivosTest = Arrays.asList(AppKeys.TEST_DEVICE_ID);
        RequestConfiguration mConfigYo =
            new RequestConfiguration.Builder().setTestDeviceIds(mDispositivosTest).build();
        MobileAds.setRequestConfiguration(mConfigYo);
        adRequest = new AdRequest.Builder()
            .build();
        }
      else
        {
        adRequest = new AdRequest.Builder()
            .build();
        }
      
      if (FontSizeHelper.canRequestAds(this))
        {
        InterstitialAd
            .load(
                this,
                AppKeys.INTERSTITIAL_AD_UNIT_ID,
                adRequest,
                new InterstitialAdLoadCallback()
                  {
                  @Override
                  public void onAdLoaded(InterstitialAd interstitialAd)
                    {
                    // The ad is stored and given its callbacks in one step, so every held
                    // interstitial can navigate when it closes.
                    setInterstitialAdCallback(interstitialAd);
                    }
  
                  @Override
                  public void onAdFailedToLoad(LoadAdError loadAdError)
                    {
                    // Clearing the field on failure lets the next onResume try again.
                    mInterstitialAd = null;
                    }
                  });
        }
      }
    }

  private void setInterstitialAdCallback(final InterstitialAd ad)
    {
    // Assigned before the callback is set, so the callbacks below act on this ad's field.
    mInterstitialAd = ad;
    mInterstitialAd
        .setFullScreenContentCallback(new FullScreenContentCallback()
          {
          @Override
          public void onAdDismissedFullScreenContent()
            {
            // The ad is single-use, so it is cleared here and the next onResume loads another.
            // Navigation to the pending chapter happens on dismissal, or at once if the ad fails
            // to show.
            mInterstitialAd = null;
            // Navigation to the pending chapter happens only here or in the show-failure callback
            // once an ad has been shown.
            openVersesActivity();
            }

          @Override
          public void onAdFailedToShowFullScreenContent(
              AdError adError)
            {
            mInterstitialAd = null;
            openVersesActivity();
            }

          @Override
          public void onAdShowedFullScreenContent()
            {

            }
          });
    }

  /**
   * Shows the interstitial only when one is loaded, the app is not pro, ads are enabled and
   * FontSizeHelper.isShowIntervalElapsed accepts the current time; in every other case
   * openVersesActivity runs at once.
   */
  private void showInterstitialOrNavigate()
    {
    if (mInterstitialAd != null)
      {
      // The current time in milliseconds is what isShowIntervalElapsed receives for its interval
      // check.
      Calendar now = Calendar.getInstance();
      if (!FontSizeHelper.isPro(this.getApplicationContext()) && 
          FontSizeHelper.isAdsEnabled(getApplicationContext()))
        {
        //Mostrar la pantalla que muestre progreso
        if (FontSizeHelper.isShowIntervalElapsed(
            getApplicationContext(), now.getTimeInMillis()))
          {
          try
            {
            // The blank overlay goes up before the ad so the list is hidden behind the ad and
            // until navigation completes.
            View pantallablancocapitulos = findViewById(R.id.pantallablancocapitulos);
            pantallablancocapitulos.setVisibility(View.VISIBLE);
            }
          catch (Exception ex)
            {
            }
          // No navigation happens here; it waits for the dismissal or show-failure callback.
          mInterstitialAd.show(CapitulosLibroActivity.this);
          }
        else
          {
          openVersesActivity();
          }
        }
      else
        {
        openVersesActivity();
        }
      }
    else
      {
      openVersesActivity();
      }
    }
  

  /**
   * Abrir los versiculos del capitulo seleccionado, o quitar la pantalla
   * blanca si no hay ninguno.
   */

  private void openVersesActivity()
    {
    //ir a la actividad detalle del capitulo si existe.
    if(capituloAVisualizarPosition >= 0 && capituloAVisualizarPosition != AppKeys.NO_SELECTION)
    	{
    	// Reached only with a non-negative pending position; the cast relies on the adapter's
    	// items being Chapter2 objects.
    	Chapter2 capituloVisualizar = (Chapter2) getChaptersAdapter().getItem(
    			capituloAVisualizarPosition);
    	
    	Bundle extras = new Bundle();
    	extras.putInt(AppKeys.KEY_CHAPTER,
    			capituloVisualizar.getNumber());
    	// The verse screen always opens at verse 1 of the chosen chapter.
    	extras.putInt(AppKeys.KEY_VERSE, 1);
    	extras.putString(AppKeys.KEY_CHAPTER_TITLE, capituloVisualizar.getTitle(getString(R.string.capitulo)));
    	extras.putString(AppKeys.KEY_BOOK,
    			this.abreviaturalibro);
    	// The pending position is cleared before the activity starts, so a later callback or
    	// onRestart neither reopens the chapter nor shows the overlay again.
    	capituloAVisualizarPosition = AppKeys.NO_SELECTION;
    	
    	Intent intent = new Intent(CapitulosLibroActivity.this, VersiculosLibroActivity.class);
    	intent.putExtras(extras);
    	startActivity(intent);
    	
    	}
		else 
			{
			//Eliminar el fondo blanco
			try
        {
        // With nothing to open, the overlay that may have been shown for the ad is removed so the
        // list is visible.
        View pantallablancocapitulos = findViewById(R.id.pantallablancocapitulos);
        pantallablancocapitulos.setVisibility(View.INVISIBLE);
        }
      catch (Exception e)
        {
        }
			
			}
    }
  
  private ListAdapter getChaptersAdapter()
    {    
    // Returns whatever adapter the list currently holds, which is the last one passed to
    // setChaptersAdapter.
    return getChaptersList().getAdapter();
    }
}
