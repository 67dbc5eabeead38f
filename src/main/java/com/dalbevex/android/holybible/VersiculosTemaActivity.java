/*
 * Shows the verses of one Bible topic in a scrolling list and offers per-verse actions, font-size
 * controls, a drop-down menu and an optional banner ad. onCreate reads the topic name and a
 * 1-based starting verse from the saved state or the launching intent, fills the shared listView
 * with a VerseAdapter built from BibleLoader, scrolls to that verse and wires the listeners.
 * Replacing the adapter after a favorite toggle or a font change resets scrolling, so those paths
 * store scrollPosition and scrollOffset first and restore them afterwards. onPause saves the first
 * visible row as the last reading, and the lifecycle methods forward pause, resume and destroy to
 * the banner once it exists.
 */
package com.dalbevex.android.holybible;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.Rect;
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

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import o.AppKeys;
import o.BibleLoader;
import o.FontSizeHelper;
import o.ThemeColors;
import o.Verse;
import o.VerseAdapter;

/**
 * Activity for one topic's verse list; every helper works on the same listView field, which
 * onCreate fills before any other method uses it.
 */
public class VersiculosTemaActivity extends Activity 

{

	//Instancia de la ListView principal
    private ListView listView;
    
	/**
	 * Builds the screen in a fixed order: the view is found, the verses are loaded and the adapter
	 * is set before the list is scrolled, themed or given listeners.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lista_versiculos_tema_adaptativo);
		//Establecer la vista de la actividad
		
		String nombreTema = "";
		// On recreation, the values stored by onSaveInstanceState win over the intent, so a
		// rotation keeps the same topic and starting verse.
		if (savedInstanceState != null) {
			nombreTema = savedInstanceState.getString(AppKeys.KEY_TOPIC);
			verseNumber = savedInstanceState.getInt(AppKeys.KEY_VERSE);
			
		} else {
			
			Bundle extras = null;
			
            try {
            	
                // If the intent has no extras, getExtras returns null and the next line throws,
                // which sends the user to the home screen; onCreate still runs on with the empty
                // topic name.
                extras = getIntent().getExtras();
    			nombreTema = extras.getString(AppKeys.KEY_TOPIC);
    			verseNumber = extras.getInt(AppKeys.KEY_VERSE);
    			
            } catch (Exception e) {
            	
            	goToHome(getApplicationContext());
            	
            }
			
		}
		
		// Kept in a field because onPause, onSaveInstanceState and every adapter rebuild need the
		// topic name after onCreate returns.
		topicName = nombreTema;
		
        //Instanciar el contenido de la ListView
        listView = this.findViewById(R.id.listViewVersiculosTema);
        
        //Obtener el contenido de la lista de versículos
        BibleLoader.loadTopic(nombreTema, this , getResources());
        
        //Instanciar el cuadro de texto
        TextView cuadro = findViewById(R.id.textoNombreLibro);
        
        //Establecer nombre del tema en el título de la vista
        cuadro.setText(nombreTema);
        
        // The topic is loaded by loadTopic above before getVerses reads the verses for the same
        // name.
        setVerseAdapter(new VerseAdapter(this, BibleLoader.getVerses(nombreTema, this, getResources()), false, true));
        
        ListView lista = getListView();

		// verseNumber is 1-based, so verse 5 selects row index 4; if the selection throws, the
		// error is ignored and the list keeps its default position.
		try {
			
			//Desplazar a la posición del versículo
			lista.setSelection(verseNumber-1);
			
		} catch (Exception e) {
			
			
			
		}
		
		//Acción para mantener el dedo presionado
		lista.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
		
			// Returning true consumes the long press, so it is not also delivered as a normal
			// click.
			public boolean onItemLongClick(AdapterView<?> av, View v, int position, long id) {
			
				onVerseLongPress(v, position);
			
				return true;
		
			}

		});
		
		//Tocar un versículo no hace nada
		lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			public void onItemClick (AdapterView<?> av, View v, final int posicion, long id)
			{
				

				
			}
			
		});
		
		//Aplicar el tamaño de la fuente al texto del layout principal
		FontSizeHelper.applyFontSize(getApplicationContext(), findViewById(android.R.id.content));
		
		//Preparar botón de displegue emergente
		setupPopupMenu();
        
		//Establecer tema
		applyTheme();
		
		//Obtener el layout que contiene el anuncio
		pieAnuncio = findViewById(R.id.layoutFooterListaVersiculosTema);	

        // Pro users get no banner at all; other users get one only when ads are enabled in the
        // preferences.
        Context contexto = getApplicationContext();
        
		//Si no se quieren mostrar anuncios
		if(FontSizeHelper.isPro(contexto) == true) {
			
			
			
		//Si se quieren mostrar anuncios
		} else {

			boolean mostrarBanner = FontSizeHelper.isAdsEnabled(contexto);

			if(mostrarBanner == true) {

				// The banner is built in a posted Runnable, so it runs only after the footer is
				// attached and has its layout params.
				pieAnuncio.post(new Runnable() {

					public void run() {

						mostrarPublicidad();

					}
				});

			}
		
		}

	}
	
	/**
	 * Creates the AdView, puts it in the footer as its only child, resizes the footer to fit an
	 * adaptive banner, and requests an ad only when the network is up.
	 */
	private void mostrarPublicidad() {

		adView = new AdView(this);

		adView.setAdUnitId(AppKeys.BANNER_AD_UNIT_ID);

		pieAnuncio.removeAllViews();
		pieAnuncio.addView(adView);

		// The size is an anchored adaptive banner matched to the current usable screen width,
		// computed by getAdSize.
		AdSize tamanoAnuncio = getAdSize();

    	adView.setAdSize(tamanoAnuncio);

        final ViewGroup.LayoutParams parametrosPie = pieAnuncio.getLayoutParams();

        int tamanoAnuncioPixeles = tamanoAnuncio.getHeightInPixels(this);

        // Dividing the banner's pixel height by its dp height gives the screen density; for
        // example 150 px over 50 dp gives 3.0.
        float proporcion = (float) tamanoAnuncioPixeles / tamanoAnuncio.getHeight();

        float alturaPieDp = tamanoAnuncio.getHeight() + AppKeys.BANNER_EXTRA_HEIGHT;

        // The density is multiplied by the banner height plus AppKeys.BANNER_EXTRA_HEIGHT in dp;
        // with a 50 dp banner, a density of 3.0 and an extra of 4 dp, the footer becomes round(3.0
        // × 54) = 162 px.
        proporcion *= alturaPieDp;

        int alturaAnuncio = 0;

        try {

        	alturaAnuncio = Math.round(proporcion);

        } catch (Exception e) {

        	alturaAnuncio = tamanoAnuncio.getHeightInPixels(this);

        }

        // Setting the height on the footer's own params and then reassigning them makes the layout
        // apply the new height.
        parametrosPie.height = alturaAnuncio;

        pieAnuncio.setLayoutParams(parametrosPie);

        AdRequest adRequest;

        // In test mode the test device id is registered globally with MobileAds before the request
        // is built; in both branches the request itself is a plain default AdRequest.
        if (AppKeys.TEST_ADS == true) {
        
            List<String> dispositivosPrueba = Arrays.asList(new String[] {AppKeys.TEST_DEVICE_ID});

            RequestConfiguration configuration = new RequestConfiguration.Builder()
            .setTestDeviceIds(dispositivosPrueba)
            .build();

            MobileAds.setRequestConfiguration(configuration);

            adRequest = new AdRequest.Builder().build();

		} else {

			adRequest = new AdRequest.Builder().build();

		}

        // Without a network the AdView is still added and sized, but no ad is loaded into it.
        boolean hayInternet = FontSizeHelper.isNetworkAvailable(this);

    	if(hayInternet == true) {

	    	//Hacer la petición
			adView.loadAd(adRequest);

    	}

	}

    /**
     * The ad API takes its width in dp, so the pixel width is divided by density and truncated;
     * for example 1080 px at density 2.75 gives 392 dp.
     */
    private AdSize getAdSize() {

        DisplayMetrics outMetrics = getResources().getDisplayMetrics();

        float densidad = outMetrics.density;

        float anchuraAnuncio = getScreenWidth () / densidad;

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize (this, (int) anchuraAnuncio) ;


    }

    /**
     * On API 30 and above the width is the current window bounds minus the left and right
     * system-bar insets; on older versions it is the display's full pixel width.
     */
    @SuppressLint("NewApi")
	private int getScreenWidth() {

    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

        	WindowMetrics metricaVentana = getWindowManager().getCurrentWindowMetrics();

        	WindowInsets insetsVentana = metricaVentana.getWindowInsets();

        	Insets huecos = insetsVentana.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());

        	Rect limites = metricaVentana.getBounds();

        	return limites.width() - huecos.left - huecos.right;

    	} else {

	    	return getResources().getDisplayMetrics().widthPixels;
    	}
    	
    }
	
	//Guardar la posición del scroll
	@Override
	public void onPause()
	{
	
		// The first visible index is 0-based, so one is added to keep the same 1-based verse
		// numbering that onCreate uses when it scrolls.
		super.onPause();
		int firstVisible = getListView().getFirstVisiblePosition()+1;

		// Stores this topic and its visible verse as the last reading, with a 0 passed in the slot
		// between them.
		FontSizeHelper.saveLastReading(this, AppKeys.LAST_READING_TOPIC, topicName, 0, firstVisible);
		// adView stays null for pro users, when ads are off, or until the posted Runnable has run,
		// so every lifecycle call checks it first.
		if (adView != null) {
			adView.pause();
		}
	
	}

	@Override
	public void onResume()
	{
	
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	
	}

	@Override
	public void onDestroy() {

		// The banner is destroyed before super.onDestroy so it is released while the activity
		// still exists.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
		
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) 
	{
		
		// Saves the verse number received at creation, not the current scroll position, so a
		// recreated activity scrolls back to the original verse.
		outState.putString(AppKeys.KEY_TOPIC, topicName);
		outState.putInt(AppKeys.KEY_VERSE, verseNumber);
		super.onSaveInstanceState(outState);
		
	}
	
    /**
     * Looks up the Verse behind the pressed row in the current adapter and opens the options
     * dialog for it; the adapter's items are cast to Verse.
     */
    protected final void onVerseLongPress(View v, int position) {
        final Verse p = (Verse)getVerseAdapter().getItem(position);
        showVerseOptions(v, p);
    }
	
    //variable que contiene el título del tema que se esté viendo
    private String topicName = "";
    /**
     * 1-based verse to scroll to on creation; it is 0 when no value was supplied, since getInt
     * then returns its default.
     */
    private int verseNumber;
    /**
     * Index of the first visible row, captured just before an adapter rebuild so the list can
     * return to it.
     */
    private int scrollPosition;
    /**
     * Pixel top of the first visible child, relative to the list, captured with scrollPosition; it
     * is 0 when the list has no children.
     */
    private int scrollOffset;
    /**
     * One-element holder for the selected verse's favorite state; showVerseOptions sets it while
     * building the dialog, and the dialog's click handler reads it to choose between add and
     * remove.
     */
    private final Boolean[] isFavorite = new Boolean[1];

	
    //Muestra Toast al usuario para notificarle sobre los favoritos (y otras cosas)
	public final void showToast(final String mensaje) {

        // Posting to the UI thread lets any thread call this to show a short toast.
        runOnUiThread(new Runnable() {

            public void run() {
            	
                Toast.makeText(VersiculosTemaActivity.this, mensaje, Toast.LENGTH_SHORT).show();
                
            }
            
        });
        
    }


	
    /**
     * Builds a four-item dialog for one verse: toggle favorite, copy, share and cancel, with the
     * click index matching the order of partesMenu.
     */
    private void showVerseOptions(View v, final Verse p) {

		//Instanciar padre del cuadro de diálogo
        AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());

        String favoritoTexto = p.getText();
        
		try {
			
			// Only the first 20 characters go into the title; a 35-character verse shows
			// characters 0 to 19 followed by "... ?".
			if (favoritoTexto.length() > 20) {
				
				favoritoTexto = p.getText().substring(0, 20);
				
			}
			
		} catch (Exception e) {
			
			favoritoTexto = p.getText();
			
		}

        //Acciones cuadro de diálogo al tener seleccionado un versículo
		builder.setTitle(getString(R.string.quedeseahacer)+ " " + favoritoTexto + "... ?");

		String favoritoLibro = p.getBookKey();
        
		try {
			
			// Uses the book's full name when the lookup succeeds; if it throws, for example for an
			// unknown key, the raw book key is kept.
			favoritoLibro = BibleLoader.findBook(p.getBookKey()).getFullName();
			
		} catch (Exception e) {
			
			favoritoLibro = p.getBookKey();
			
		}
		
		// Key under which favorites are stored: book key, chapter and verse joined by
		// AppKeys.KEY_SEPARATOR.
		final String verseReference = p.getBookKey() + AppKeys.KEY_SEPARATOR + p.getChapterNumber()
				+ AppKeys.KEY_SEPARATOR + p.getVerseNumber();
		
		final String refRead = favoritoLibro + ", " + p.getChapterNumber()
				+ ":" + p.getVerseNumber();
		//ej: Isaías, 24:6
		
		final String refTextRead = refRead  + " - " + p.getText();
		//ej: Isaías, 24:6 - Struitus est nudius ha
        
	    scrollPosition = getListView().getFirstVisiblePosition();
	    // The scroll position is taken before the dialog opens, because toggling a favorite
	    // replaces the adapter and would otherwise reset the list to the top.
	    final View topView = getListView().getChildAt(0);
	    scrollOffset = (topView == null ? 0 : topView.getTop());
        
		String itemMarcarFavorito;
		
		// The first menu label and isFavorite[0] are both set from the stored favorites, so the
		// label and the action that follows always agree.
		if (FontSizeHelper.isFavorite(verseReference, v.getContext()) == true) {
			
			itemMarcarFavorito = getString(R.string.eliminarFavorito);
			isFavorite[0] = true;
			
		} else {
			
			itemMarcarFavorito = getString(R.string.agregar);
			isFavorite[0] = false;
			
		}
		
        //Las partes del menú de botones
        final CharSequence [] partesMenu = {itemMarcarFavorito, getString(R.string.copiarPortapapeles), getString(R.string.compartir), getString(R.string.cancelar)};
   
        //Acciones en función del botón pulsado
        builder.setItems (partesMenu, new DialogInterface.OnClickListener() {
 
            public void onClick (DialogInterface dialog, int item) {
            
                //Puntuar versículo / colocar como favorito
                if (item == 0) {

                	// The favorite list is read, changed with one key added or removed, and
                	// written back in a single nested call.
                	if (isFavorite[0] == true) {
                		
                		FontSizeHelper.saveFavorites(VersiculosTemaActivity.this, FontSizeHelper.removeFavorite(verseReference, FontSizeHelper.getFavorites(VersiculosTemaActivity.this)));
                		showToast(getString(R.string.favoritoeliminado));
                		
                	} else {
                		
                		FontSizeHelper.saveFavorites(VersiculosTemaActivity.this,  FontSizeHelper.addFavorite(verseReference, FontSizeHelper.getFavorites(VersiculosTemaActivity.this)));
                		showToast(getString(R.string.agregadofavoritos));
                		
                	}
                	
                	// A new adapter is built so the rows redraw with the changed favorite state;
                	// the scroll captured earlier is then restored to the same row and pixel
                	// offset.
                	setVerseAdapter(new VerseAdapter(VersiculosTemaActivity.this, BibleLoader.getVerses(topicName, VersiculosTemaActivity.this, getResources()), false, true));
    		        
    		        if (scrollPosition > Integer.MIN_VALUE && scrollOffset > Integer.MIN_VALUE) {
	    		        try {
	    		        	getListView().setSelectionFromTop(scrollPosition, scrollOffset);
	    		        } catch (Exception e) {
	    		        	
	    		        }
    		        }
				
                    dialog.dismiss();
                
                }
                
                //Copiar al portapapeles
                if (item == 1) {
                	
                	FontSizeHelper.copyToClipboard(refTextRead, VersiculosTemaActivity.this);
                	
                    dialog.dismiss();
                    
                }

                //Compartir...
                if (item == 2) {
             
                    //Definir el texto a compartir
                    Intent i = new Intent();
                    // A plain-text ACTION_SEND wrapped in a chooser lets the user pick any app
                    // that can receive the reference and verse text.
                    i.setAction(Intent.ACTION_SEND);
                    i.putExtra(Intent.EXTRA_TEXT, refTextRead);
                    i.setType("text/plain");
                    startActivity(Intent.createChooser(i, getString(R.string.enviara)));
                    dialog.dismiss();

                }
             
                //Cancelar
                if (item == 3) {
                	dialog.dismiss();
                }
            
            }
        
        });

        //Mostrar cuadro
        builder.create().show();

    }
    
    
    /**
     * Click handler for a view, presumably wired from the layout XML; it goes to the home screen.
     */
    public void funcionIrAHome (View v) {
        
    	goToHome(v.getContext());
	    
    }
    
    
    
    private void goToHome(Context contexto) {
    	
    	
    	//Volver a la pantalla principal
        Intent intent = new Intent(contexto, HolyBibleActivity.class);
    	// FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing home activity instead of
    	// stacking a new copy on top of them.
    	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);            	        	
        
    }
    

	//Botones del menú
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //Cargar el menú
    	getMenuInflater().inflate(R.menu.menu_recomendar, menu);
        return true;
    }   
     
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
       
        //Comprobar las posiciones en los menús
        switch (item.getItemId()) {

        	case R.id.menu_aumentar_letra:
	        	
	        	// increaseFontSize returns false when the size cannot grow further, and then only
	        	// the maximum-size toast is shown; on success the adapter is rebuilt so the rows
	        	// use the new size.
	        	if (FontSizeHelper.increaseFontSize(getApplicationContext(), 1)){
	        		
	        		showToast(getString(R.string.fuenteaumentada));
	        		setVerseAdapter(new VerseAdapter(VersiculosTemaActivity.this, BibleLoader.getVerses(topicName, VersiculosTemaActivity.this, getResources()), false, true));
	
	        		
	        	} else {
	        		
	        		showToast(getString(R.string.tamanhomaximo));
	        		
	        	}
	            
	        	return true;
	        
	        case R.id.menu_disminuir_letra:
	        	
	        	if (FontSizeHelper.decreaseFontSize(getApplicationContext(), 1)){
	            				
					showToast(getString(R.string.fuentedisminuida));
					setVerseAdapter(new VerseAdapter(VersiculosTemaActivity.this, BibleLoader.getVerses(topicName, VersiculosTemaActivity.this, getResources()), false, true));

	       		} else {
	       			
	       			showToast(getString(R.string.tamanhominimo));
	        			
	       		}
	            
	        	return true;
	        	
	        case R.id.menu_reiniciar_letra:
	        	
	        	// Nothing is shown or rebuilt when resetFontSize returns false.
	        	if (FontSizeHelper.resetFontSize(getApplicationContext(), AppKeys.DEFAULT_FONT_SIZE)){
	        		
	        		showToast(getString(R.string.fuentereiniciada));
					setVerseAdapter(new VerseAdapter(VersiculosTemaActivity.this, BibleLoader.getVerses(topicName, VersiculosTemaActivity.this, getResources()), false, true));
	        	
	        	}
	            
	        	return true;
	            
	        case R.id.menu_comprar_pro:
	        	createBuyProDialog().show();
	        	return true;
	        	
	        default:
	            return super.onOptionsItemSelected (item);
	        
        }
        
    }
	

	
	/**
	 * Prepares the rows of the overflow popup once; each tap on the dots button then builds a new
	 * PopupWindow over these shared rows.
	 */
	private void setupPopupMenu() {
		
		//Definir los iconos y los nombres del menú emergente

        final String [] nombresOpciones = new String []

            {getString(R.string.menuZoomMas),
             getString(R.string.menuZoomMenos),
             getString(R.string.menuZoomReiniciar),
             getString(R.string.cambiarcontraste),
             getString(R.string.menuComprarPro),
             getString(R.string.settings)
            };
        
        // Icons pair with nombresOpciones by index, and the loop below reads six entries from both
        // arrays, so the two must stay the same length and in the same order.
        final int [] iconosPopup = new int [] {
        
    		R.drawable.massel, R.drawable.menossel, R.drawable.resetletra, R.drawable.contraste, R.drawable.emergentepro, R.drawable.ajustesemergente
    		
        };
        
        final ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
        
		for (int n = 0; n < 6; n++){
        	
            final HashMap<String, String> map = new HashMap<String, String>();
            map.put("texto1", nombresOpciones[n]);
            map.put("ign", "");
            // The drawable id is stored as a string; SimpleAdapter parses a numeric string bound
            // to an ImageView as a resource id, which is how the icon shows.
            map.put("icono1", Integer.toString(iconosPopup[n]));
            items.add(map);
        
        }
		

        // Only icono1 and texto1 are bound to views; the ign entry in each map is never shown.
        final String[] from = {"icono1", "texto1"};
        final int[] to = {R.id.icono1, R.id.texto1};
       
        //Instanciar el botón y el menú emergente
        final ImageButton botonPopup = findViewById (R.id.botonPuntosListaVersiculosTema);

        //Acciones en función de qué ha sido pulsado
        botonPopup.setOnClickListener (new View.OnClickListener() {
        
            @SuppressLint("InflateParams")
            
            public void onClick (final View boton) {
            
                //Preparar la posición de la pantalla donde aparecerá el menú emergente al ser apretado
                final LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService (LAYOUT_INFLATER_SERVICE);
                // Inflated with no parent, so the popup's size comes from the PopupWindow's
                // WRAP_CONTENT dimensions.
                final View view = inflater.inflate (R.layout.emergente, null);
               
                //Dimensionar el menú emergente
                final PopupWindow window = new PopupWindow (view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                final ListView lista = view.findViewById (R.id.listView1);
                lista.setAdapter(new SimpleAdapter (getBaseContext(), items, R.layout.elementopopup, from, to));
                
                //Acciones / opciones en función del ítem que se haya pulsado
                lista.setOnItemClickListener (new AdapterView.OnItemClickListener()
                
                {
                
                    public void onItemClick (final AdapterView<?> parent, final View v, final int posicion, final long id) 
                    {
                    
                        // The popup position maps to the order of nombresOpciones: 0 to 2 change
                        // the font size, 3 opens the limit dialog, 4 the pro dialog and 5 the
                        // settings screen.
                        switch (posicion)
                        
                        {

	                        case 0:
	                        		                        	

	                        	// Same steps as the options menu, except that the scroll is
	                        	// captured right before the adapter is replaced and restored right
	                        	// after it.
	                        	if (FontSizeHelper.increaseFontSize(getApplicationContext(), 1)){
	        		        		
        		        			showToast(getString(R.string.fuenteaumentada));
        		        			
        		        			ListView lista = getListView();
        							
        							scrollPosition = lista.getFirstVisiblePosition();
        						    View topView = lista.getChildAt(0);
        						    scrollOffset = (topView == null ? 0 : topView.getTop());

        		        	        
        		        	        setVerseAdapter(new VerseAdapter(VersiculosTemaActivity.this, BibleLoader.getVerses(topicName, VersiculosTemaActivity.this, getResources()), false, true));
        		        	        
        		        	        if (scrollPosition > Integer.MIN_VALUE && scrollOffset > Integer.MIN_VALUE) {
        			    		        try {
        			    		        	getListView().setSelectionFromTop(scrollPosition, scrollOffset);
        			    		        } catch (Exception e) {
        			    		        }
        		        	        }
	        		        		
	        		        		
	        		        	} else {
	        		        		
	        		        		showToast(getString(R.string.tamanhomaximo));
	        		        		
	        		        	}
	                    
	                        break;


	                        case 1:
	                        
	                        	if (FontSizeHelper.decreaseFontSize(getApplicationContext(), 1)){
	                			
	        	       				showToast(getString(R.string.fuentedisminuida));
	        	       				
	        	    				ListView lista = getListView();
	        							
	        						scrollPosition = lista.getFirstVisiblePosition();
	        					    View topView = lista.getChildAt(0);
	        					    scrollOffset = (topView == null ? 0 : topView.getTop());

	        	        	        
	        	        	        setVerseAdapter(new VerseAdapter(VersiculosTemaActivity.this, BibleLoader.getVerses(topicName, VersiculosTemaActivity.this, getResources()), false, true));
	        	        	        
	        	        	        if (scrollPosition > Integer.MIN_VALUE && scrollOffset > Integer.MIN_VALUE) {
	        		    		        try {
	        		    		        	getListView().setSelectionFromTop(scrollPosition, scrollOffset);
	        		    		        } catch (Exception e) {

	        		    		        }
	        	        	        }

	        	        		} else {

	        	        			showToast(getString(R.string.tamanhominimo));

	        	        		}
	        					break;

	                        case 2:
	                           
	                            if (FontSizeHelper.resetFontSize(getApplicationContext(), AppKeys.DEFAULT_FONT_SIZE)){
	                        		
	                        		showToast(getString(R.string.fuentereiniciada));
	                        		
	                        		ListView lista = getListView();
    								
    								scrollPosition = lista.getFirstVisiblePosition();
    							    View topView = lista.getChildAt(0);
    							    scrollOffset = (topView == null ? 0 : topView.getTop());
    
    			        	        
    			        	        setVerseAdapter(new VerseAdapter(VersiculosTemaActivity.this, BibleLoader.getVerses(topicName, VersiculosTemaActivity.this, getResources()), false, true));
    			        	        
    			        	        if (scrollPosition > Integer.MIN_VALUE && scrollOffset > Integer.MIN_VALUE) 
    				    		        try {
    				    		        	getListView().setSelectionFromTop(scrollPosition, scrollOffset);
    				    		        } catch (Exception e) {

    				    		        }
    			        	        }
	                            
	                            break;
	                            
	                        case 3:
	                        	
	                        	createLimitDialog().show();

	                        	break;
	                        	
	                        case 4:

		                        createBuyProDialog().show();
		                        
								break;
						
                            case 5:

	                        	// The home activity receives the open-settings key with its value
	                        	// and is brought forward with the activities above it cleared.
	                        	Bundle bundle = new Bundle();
	                        	bundle.putInt(AppKeys.KEY_OPEN_SETTINGS, AppKeys.VALUE_OPEN_SETTINGS);
	                        	
		                        Intent i = new Intent(VersiculosTemaActivity.this, HolyBibleActivity.class);
		                        i.putExtras(bundle);
		                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		                        startActivity(i);

	                        	break;
                            
                        }
                        
                        //Cerrar el menú emergente
                        window.dismiss();
                    
                    }
                
                });
                
                //Permitir que el menú emergente se cierre al tocar su exterior
                window.setOutsideTouchable (true);
                window.setTouchable (true);
                
                window.setBackgroundDrawable (new ColorDrawable (Color.TRANSPARENT));
                // Touches outside the popup arrive as ACTION_OUTSIDE and close it; returning false
                // for every other touch lets the popup handle them as usual.
                window.setTouchInterceptor (new View.OnTouchListener()
                
                {
        
                    @SuppressLint("ClickableViewAccessibility")
					public boolean onTouch (final View v, final MotionEvent event)
                    {
                    
                        if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
                        {
                        
                            //Cerrar el menú emergente
                            window.dismiss();
                        
                            //Detener el evento
                            return true;
                        
                        }
                        
                        return false;
                    
                    }
                
                });
                
                //Mostrar la ventana bajo el botón
                lista.measure(0, 0);
                // measure(0, 0) measures with unspecified limits, so the popup width becomes the
                // list's natural content width.
                window.setWidth (lista.getMeasuredWidth());
                // The popup opens under the dots button, shifted by AppKeys.POPUP_OFFSET_X
                // horizontally and by the paddingpopout integer resource vertically.
                window.showAsDropDown (boton, AppKeys.POPUP_OFFSET_X, getBaseContext().getResources().getInteger(R.integer.paddingpopout));
            
            }
        
        });
	
	}
	

	/**
     * Ofrecer la posibilidad de comprar con Google Play desde el cuadro de diálogo
     */
	private AlertDialog createBuyProDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		builder.setTitle(getString(R.string.googleplay));
        
        SpannableString spanRecomendarPro = new SpannableString(getApplicationContext().getString(R.string.vaaserpro));
        builder.setMessage(spanRecomendarPro);
        
        builder.setIcon (R.drawable.biblia);
        
        
        builder.setPositiveButton(getString(R.string.continuar), new DialogInterface.OnClickListener() {
            
        	public void onClick(DialogInterface dialog, int which) {
                
            	try {
            		
            		// First tries the store app's market scheme; with no app for it, startActivity
            		// throws and the web details URL is tried instead.
            		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AppKeys.PRO_PACKAGE_NAME)));

				} catch (Exception e) {
					
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + AppKeys.PRO_PACKAGE_NAME));
						// The web URL is limited to the Play Store app package; if that app is
						// missing too, the second catch shows the search-error toast.
						intent.setPackage("com.android.vending");
						startActivity(intent);
						
					} catch (Exception e2) {
						
						showToast(getString(R.string.errorBusqueda));
						
					}
					
				}
    		    	
            }

        });
      
        
        builder.setNegativeButton(getString(R.string.cancelar), new DialogInterface.OnClickListener() {
            
        	public void onClick(DialogInterface dialog, int whichButton) {
            
            	dialog.cancel();

            }

        });

        return builder.create();

    }
 
	
	/**
	 * Crear el cuadro de diálogo que notifica que se ha llegado al límite de marca de favoritos
	 * @return Cuadro de diálogo creado
	 */
	private AlertDialog createLimitDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		builder.setTitle(getString(R.string.limitacion));
		
		builder.setMessage(getString(R.string.limitacionfav));
        
        builder.setIcon (R.drawable.iconocabecera);
        
        builder.setPositiveButton(getString(R.string.comprar), new DialogInterface.OnClickListener() {
        
            public void onClick(DialogInterface dialog, int which) {
                
	    		// The buy button hands off to the same pro dialog that the menu uses.
	    		createBuyProDialog().show();
	    		    	
            }

        });
      
        
        builder.setNegativeButton(getString(R.string.cancelar), new DialogInterface.OnClickListener() {
            
        	public void onClick(DialogInterface dialog, int whichButton) {
            
            	dialog.cancel();

            }

        });

        return builder.create();
        
    }
	

	/**
	 * Establecer los colores de las celdas en función del tema
	 */
	private void applyTheme() {

		ListView listView = getListView();
		// Fast scrolling follows the user's saved preference.
		listView.setFastScrollEnabled(FontSizeHelper.isFastScrollEnabled(this));

		// Both background layouts and the dividers take their colors from ThemeColors, which
		// resolves each color resource for the current theme.
		findViewById(R.id.layoutMedioListaVersiculosTema).setBackgroundColor(ThemeColors.getColor(this, R.color.fondo_texto_dia));									
		findViewById(R.id.relativeListaVersiculosTema).setBackgroundColor(ThemeColors.getColor(this, R.color.fondo_texto_dia));
		listView.setDivider(new ColorDrawable(ThemeColors.getColor(this, R.color.divider_dia)));
		listView.setDividerHeight(1);
		
	}
	
	//Establecer el Adaptador de Versículos
	private void setVerseAdapter(VerseAdapter verseAdapter) {
		
		// Setting a new adapter resets the list's scroll, which is why callers that keep the
		// user's place capture and restore it around this call.
		listView.setAdapter(verseAdapter);
	
	}

	//Obtener la ListView de la actividad
	private ListView getListView() {
	
		return listView;
	
	}
	
	/**
	 * Returns whatever adapter is currently set, so after a rebuild a long press resolves rows
	 * against the newest verse list.
	 */
	private ListAdapter getVerseAdapter() {
	
		return listView.getAdapter();
	
	}

	/**
	 * Footer layout that holds the banner; its height is overwritten in mostrarPublicidad.
	 */
	private LinearLayout pieAnuncio;
	/**
	 * Created only in mostrarPublicidad; null until then.
	 */
	private AdView adView;

}
