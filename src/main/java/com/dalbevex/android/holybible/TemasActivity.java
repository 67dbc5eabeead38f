/*
 * Shows a scrollable list of topics and opens the verses of the one the user taps. Topics come
 * from BibleLoader.loadTopics and are wrapped in a new TopicAdapter in onCreate, in onRestart and
 * after every successful font-size change, so the rows are built again each time.
 * onSaveInstanceState records the list's scroll position in two int fields, and onRestart puts the
 * list back there after rebuilding it. Search, font size and the store dialog can be reached from
 * the options menu and from a popup list under an action-bar button, and both run the same
 * FontSizeHelper calls.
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
import android.view.MenuInflater;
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
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import o.TopicItem;
import o.AppKeys;
import o.FontSizeHelper;
import o.TopicAdapter;
import o.BibleLoader;
import o.ThemeColors;

/**
 * TemasActivity muestra la lista de temas; al elegir uno se abren sus versiculos.
 */
public class TemasActivity extends Activity {
	
	///////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////////////
	// -> VARIABLES
	///////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////////////
	// Guardar el estado de la lista de temas
	private int intPrimeroListaTemasTMP;
	/**
	 * Holds the pixel offset of the first visible row's top edge, paired with
	 * intPrimeroListaTemasTMP. Both start at Integer.MIN_VALUE, which marks "nothing saved yet".
	 */
	private int intAlturaListaTemasTMP;
	/**
	 * Set once in onCreate before any listener or adapter call, because every helper below reads
	 * it.
	 */
	private ListView listaTemas;
	
	///////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////////////
	// -> ON CREATE --- ON RESTART
	///////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////////////
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.lista_temas);
	    
	    // Reiniciar variables para preservar lo que necesita mantenerse
	    intPrimeroListaTemasTMP = Integer.MIN_VALUE;
	    intAlturaListaTemasTMP = Integer.MIN_VALUE;
	    // Must be looked up before setTopicAdapter and getTopicList are called, since both use
	    // this field directly.
	    listaTemas = findViewById(R.id.listViewListaTemas);
	    
	    // Listado de temas
		listaTemas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public final void onItemClick(AdapterView<?> AdapterView, View v, int position, long id) {
				openTopic(position);
			}
		});
		// Builds the first adapter from freshly loaded topics, and openTopic casts each row it
		// returns to TopicItem.
		setTopicAdapter(new TopicAdapter(
				this, 
				BibleLoader.loadTopics(getResources(), TemasActivity.this)));
		
		// Applies the stored font size to the whole content view once, after the list has its
		// adapter.
		FontSizeHelper.applyFontSize(getApplicationContext(), this.findViewById(android.R.id.content));
		
		// EMERGENTE
		buildPopupItems();
		
	    // Runs last so the colors are set on views that already exist in the layout.
	    applyDayTheme();
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
	    // Guarda información de estado (en este caso, la posición de presentación del listado de temas)
		int posicionPrimero = getTopicList().getFirstVisiblePosition();
		// getChildAt(0) is the first row currently on screen, not row 0 of the data, and it is
		// null when the list shows no rows.
		View listaTemasFirstChild = getTopicList().getChildAt(0);
		// Posicion y cierta altura elemento en la lista
			int alturaPrimero = (listaTemasFirstChild == null) ? 0 : listaTemasFirstChild.getTop();
		// Memorizar
		outState.putInt(AppKeys.KEY_LIST_POSITION, posicionPrimero);
		// The same two values are also copied to the fields, because onRestart reads the fields
		// and not a Bundle.
		outState.putInt(AppKeys.KEY_LIST_TOP, alturaPrimero);
		// Guardar en las variables "TMP"
		intPrimeroListaTemasTMP = posicionPrimero;
	    // Example: if row 12 is first on screen and scrolled 30 px up, the fields hold 12 and -30.
	    // After a restart, setSelectionFromTop(12, -30) shows the same view again.
	    intAlturaListaTemasTMP = alturaPrimero;
	    // Necesario
		super.onSaveInstanceState(outState);
	}
	/**
	 * Called when the activity comes back from the stopped state, for example after the verses
	 * screen closes. The topics are reloaded so the list reflects current data and font size.
	 */
	@Override
	public void onRestart() {
		super.onRestart();
		setTopicAdapter(new TopicAdapter(
				this, 
				BibleLoader.loadTopics(getResources(), TemasActivity.this)));
		// Restaurar la posicion guardada de la lista
		if (intPrimeroListaTemasTMP > Integer.MIN_VALUE && intAlturaListaTemasTMP > Integer.MIN_VALUE) {
			// Restores the scroll only once onSaveInstanceState has replaced both sentinels. Any
			// exception here leaves the list at its default position.
			try {
				getTopicList().setSelectionFromTop(intPrimeroListaTemasTMP, intAlturaListaTemasTMP);
			} catch (Exception e) {
				// Se ignora si no se puede restaurar
			}
		}
		applyDayTheme();
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////////////
	// -> SELECCION DE NUEVO TEMA
	///////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////////////
	protected final void openTopic(int position){
		
		// The tapped position indexes straight into the current adapter. The topic opens only when
		// the length of getReferences() is above 1; a length of 0 or 1 shows the limit dialog.
		TopicItem selectedTopic = (TopicItem) getTopicAdapter()
				.getItem(position);
		
		// Limitacion de la version gratuita: solo se abre el tema si tiene referencias,
		// si no se muestra el aviso de limitacion.
		if (selectedTopic.getReferences().length()>1){
			// The Bundle carries the topic name under KEY_TOPIC and a starting verse under
			// KEY_VERSE for VersiculosTemaActivity to read.
			Bundle extras = new Bundle();
			extras.putString(AppKeys.KEY_TOPIC, selectedTopic.getName());
			// Verse 1, so VersiculosTemaActivity opens the topic at its first row.
			extras.putInt(AppKeys.KEY_VERSE, 1);
			Intent llamarAVersiculos = new Intent(this, VersiculosTemaActivity.class);
			llamarAVersiculos.putExtras(extras);
			startActivity(llamarAVersiculos);
		}
		else {
			// The dialog's buy button chains into the store dialog.
			createProLimitDialog().show();
		}
		
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////////////
	// -> BOTON HOME (BARRA DE ACCION)
	///////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////////////
	public void funcionIrAHome(View v) {
		// Handler for a view click, taking its Context from the clicked view.
		goHome(v.getContext());
	}
	private void goHome(Context context) {
	    final Intent intent = new Intent(context, HolyBibleActivity.class);
	    // With FLAG_ACTIVITY_CLEAR_TOP, if HolyBibleActivity is already in the task, the
	    // activities above it are finished and that instance is brought to the front instead of
	    // stacking a new one.
	    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    startActivity(intent);
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////////////
	// -> FUNCIONALIDAD DE BUSQUEDA EN BARRA DE ACCION
	///////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////////////
	public boolean onSearchRequested() {
		// Returns true once the search dialog has been started, or false when the system gives no
		// SearchManager.
		SearchManager searchManager = (SearchManager) 
    	getSystemService(Context.SEARCH_SERVICE);
	    if (searchManager != null) {
	    	// appData reaches the searchable activity in the search intent under
	    	// SearchManager.APP_DATA. Every key is written explicitly, so the receiver never sees
	    	// values left over from another caller.
	    	Bundle appData = new Bundle();
	    	// Garantizar false
	    	appData.putBoolean(AppKeys.KEY_OLD_TESTAMENT, false);
	    	appData.putBoolean(AppKeys.KEY_NEW_TESTAMENT, false);
	    	appData.putString(AppKeys.KEY_PLAN, "");
	    	appData.putString(AppKeys.KEY_SEARCH_TITLE, "");
	    	// The day number gets AppKeys.NO_CHAPTER, and the KEY_DAY_MODE flag is set to true for
	    	// searches started here.
	    	appData.putInt(AppKeys.KEY_DAY_NUMBER, AppKeys.NO_CHAPTER);
	        // SE HA LLAMADO DESDE TEMAS
	    	appData.putBoolean(AppKeys.KEY_DAY_MODE, true);
	        
	    	// The searchable component named is this same activity, with no initial query text and
	    	// without selecting it.
	    	searchManager.startSearch(null, false, new ComponentName(
	    			this, TemasActivity.class), appData, false);
	        return true;
	    }
	    else {
	        return false;
	    }
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////////////
	// -> FUNCIONALIDAD DE TAMANHO DEL TEXTO
	///////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////////////	
	// Alternar el menu de acciones autodefinidas
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    // The item ids handled in onOptionsItemSelected come from this menu resource.
	    inflater.inflate(R.menu.menu_recomendar, menu);
	    return true;
	}
	// Funcionalidad segun el elemento elegido
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
	        // FontSizeHelper returns false when the size cannot go further, and then only a
	        // "maximum size" toast is shown. On success the adapter is replaced so the rows are
	        // drawn at the new size.
	        case R.id.menu_aumentar_letra:
	        	if (FontSizeHelper.increaseFontSize(getApplicationContext(), 1)) {
	        		showToast(getString(R.string.fuenteaumentada));
	        		setTopicAdapter(new TopicAdapter(
	        				TemasActivity.this, 
	        				BibleLoader.loadTopics(getResources(), TemasActivity.this)));
	        	}
	        	else {
	        		showToast(getString(R.string.tamanhomaximo));
	        	}
	            return true;
	        case R.id.menu_disminuir_letra:
	        	if (FontSizeHelper.decreaseFontSize(getApplicationContext(), 1)) {
	        		showToast(getString(R.string.fuentedisminuida));
	        		setTopicAdapter(new TopicAdapter(
	        				TemasActivity.this, 
	        				BibleLoader.loadTopics(getResources(), TemasActivity.this)));
	        	}
	        	else {
	        		showToast(getString(R.string.tamanhominimo));
	        	}
	            return true;
	        case R.id.menu_reiniciar_letra:
	        	// Unlike the two cases above, a false result from the reset shows no toast at all.
	        	if (FontSizeHelper.resetFontSize(getApplicationContext(), AppKeys.DEFAULT_FONT_SIZE)) {
	        		showToast(getString(R.string.fuentereiniciada));
	        		setTopicAdapter(new TopicAdapter(
	        				TemasActivity.this, 
	        				BibleLoader.loadTopics(getResources(), TemasActivity.this)));
	        	}
	            return true;
	        // Opens the store dialog, the same one reached from the limit dialog and from the
	        // popup's fifth row.
	        case R.id.menu_comprar_pro:
            	createGooglePlayDialog().show();
	            return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}

	///////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////////////
	// -> FACILITADORES
	///////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////////////
	// Popup DE MENU
	private void buildPopupItems(){
		// Con estos objetos generamos el menu del emergente, tanto los TEXTOS:
		String [] menuEmergenteString = {
				getString(R.string.busqueda), 
				  getString(R.string.menuZoomMas), 
				  getString(R.string.menuZoomMenos), 
				  getString(R.string.menuZoomReiniciar),
				  getString(R.string.menuComprarPro)};
						// Y los ICONOS:
						int [] menuEmergenteIconos = {
								R.drawable.buscaremergente, 
								R.drawable.massel, 
								R.drawable.menossel,
								R.drawable.resetletra,
								R.drawable.emergentepro};
						// Preparacion de la lista de strings que conformaran el emergente
						final ArrayList<HashMap<String, String>> menuEmergenteLista = new ArrayList<HashMap<String, String>>();
									// The five texts and five icons are paired by index into maps,
									// so both arrays must stay the same length as the loop bound
									// of 5. The popup's click switch also relies on this order.
									HashMap<String, String> mapaDeItemEnLaListaEmergente;
											// Creacion manual de los items
									    	for (int s = 0; s<5; s++) {
									    		mapaDeItemEnLaListaEmergente = new HashMap<String, String>();
									    		mapaDeItemEnLaListaEmergente.put("texto1", menuEmergenteString[s]);										// TEXTO
									    		// The "ign" key is not listed in llenarMenu, so
									    		// SimpleAdapter never binds it.
									    		mapaDeItemEnLaListaEmergente.put("ign", "");
									    		// The icon is stored as the drawable id in text
									    		// form. SimpleAdapter, given a String for an
									    		// ImageView, parses it as a resource id when it is
									    		// numeric.
									    		mapaDeItemEnLaListaEmergente.put("icono1", Integer.toString(menuEmergenteIconos[s])); 								// ICONO
									    		menuEmergenteLista.add(mapaDeItemEnLaListaEmergente);
									    	}
									    	// Vamos a mostrar en orden fijo segun:
									    	String[] llenarMenu = {
									    			"icono1", 
									    			"texto1"
									    			
									    	};
									    	
									    	// .. y cada linea segun:
									    	int[] llenarMenuLinea = {
									    			R.id.icono1, 
									    			R.id.texto1 											}; 
						// Referencia al boton de accion en la parte superior
								    		final ImageButton botonMenuAutodefinido = findViewById(R.id.botonPuntosListaTemas);
								    		// Que sucede al pulsarlo
								    		botonMenuAutodefinido.setOnClickListener(new View.OnClickListener() {
												// The popup is inflated and set up again on every
												// press, so it always shows the same list built
												// earlier.
												@SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
												public void onClick(View v) {
									    			// Obtener el elemento de diseno creado de "res/layout/emergente.xml"
													LayoutInflater inflater = (LayoutInflater) getBaseContext()
													      .getSystemService(LAYOUT_INFLATER_SERVICE);
													View layout = inflater.inflate(R.layout.emergente, null);
													// The true argument makes the window focusable, so
													// it can take touches and key presses while open.
													final PopupWindow pw = new PopupWindow(layout, 
															ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
												    final ListView lista = layout.findViewById(R.id.listView1);
												    // Binds "icono1" to R.id.icono1 and "texto1" to
												    // R.id.texto1 in each elementopopup row, in the
												    // order of the two arrays.
												    lista.setAdapter(new SimpleAdapter(getBaseContext(), menuEmergenteLista,	// Listas de items
												    				R.layout.elementopopup, 								// Diseno de los elementos
												    				llenarMenu, 											// Capas predefinidas
												    				llenarMenuLinea)); 										// Ids de las capas
												    lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
														// indice matches the order of menuEmergenteString: 0
														// search, 1 larger, 2 smaller, 3 reset, 4 store.
														// Cases 1 to 3 repeat the options-menu logic,
														// including the reset case showing no toast on
														// failure.
														public void onItemClick(AdapterView<?> a, View v, int indice, long id) {
															// indice representa el NUMERO DE ELEMENTO DEL LISTADO AL QUE SE HA PULSADO DEL 0 AL 4
															
															switch(indice) {
																case 0:
																	// Acceder a busqueda
																	onSearchRequested();
																	break;
																case 1:
																	// Aumentar
																	if (FontSizeHelper.increaseFontSize(getApplicationContext(), 1)) {
																		showToast(getString(R.string.fuenteaumentada));
																		setTopicAdapter(new TopicAdapter(
																				TemasActivity.this, 
																				BibleLoader.loadTopics(getResources(), TemasActivity.this)));
																	}
																	else {
																		showToast(getString(R.string.tamanhomaximo));
																	}
																	break;
																case 2:
																	// Disminuir
																	if (FontSizeHelper.decreaseFontSize(getApplicationContext(), 1)) {
																		showToast(getString(R.string.fuentedisminuida));
																		setTopicAdapter(new TopicAdapter(
																				TemasActivity.this, 
																				BibleLoader.loadTopics(getResources(), TemasActivity.this)));
																	}
																	else {
																		showToast(getString(R.string.tamanhominimo));
																	}
																	break;
																case 3:
																	// Restaurar 0
																	if (FontSizeHelper.resetFontSize(getApplicationContext(), AppKeys.DEFAULT_FONT_SIZE)) {
																		showToast(getString(R.string.fuentereiniciada));
																		setTopicAdapter(new TopicAdapter(
																				TemasActivity.this, 
																				BibleLoader.loadTopics(getResources(), TemasActivity.this)));
																	}
																	break;
																case 4:
																	// Zona de compras
																	createGooglePlayDialog().show();
																	break;
											
																	default: 
														
															}
															// Runs after any row, including an index outside the
															// cases, so the popup always closes after a tap.
															pw.dismiss();
														}
													});
												    // Al pulsar en cualquier parte el emergente se cierra
												    pw.setOutsideTouchable(true);
												    pw.setTouchable(true);
												    // A background drawable is set along with
												    // outside-touchable, because PopupWindow needs a
												    // background for outside touches to dismiss it.
												    pw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
												    // Cerrar al tocar fuera del emergente
												    pw.setTouchInterceptor(new View.OnTouchListener() {
												        public boolean onTouch(View v, MotionEvent event) {
												            // ACTION_OUTSIDE arrives only because outside
												            // touches are enabled above. Returning true consumes
												            // it after closing, while other touches go on to the
												            // list.
												            if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
												                pw.dismiss();
												                return true;
												            }
												            return false;
												        }
												    });
												    // Tamano emergente dado el padding en la lista
												    lista.measure(0, 0);
												    // measure(0, 0) uses UNSPECIFIED specs, so the
												    // measured width is the list's natural content
												    // width, and the popup gets exactly that width.
												    pw.setWidth(lista.getMeasuredWidth());				// Ancho total
												    // Sacar al pulsar
												    pw.showAsDropDown(botonMenuAutodefinido, AppKeys.POPUP_OFFSET_X, 			// A la izquierda												     
												    		getBaseContext().getResources().getInteger(R.integer.paddingpopout));	// de los puntos	 
												    
												}	
								    		});	
	}
	// TOASTS
	public final void showToast(final String mensaje){
	    // Posting through runOnUiThread lets callers use this from any thread, since a Toast must
	    // be shown from the UI thread.
	    runOnUiThread(new Runnable() {
	        public final void run() {
	        	Toast.makeText(TemasActivity.this, mensaje, Toast.LENGTH_SHORT).show();
	        }
	    });
	}
	// Cambiar a tema claro
	private void applyDayTheme() {
		// Called from both onCreate and onRestart, so the light colors are applied again whenever
		// the screen returns.
		ListView lista = getTopicList(); 
		// Cambiar gastando "por completo recursos" por colores
		findViewById(R.id.layoutMedioListaTemas).setBackgroundColor(ThemeColors.getColor(this, R.color.fondo_texto_dia));
		findViewById(R.id.relativeListaTemas).setBackgroundColor(ThemeColors.getColor(this, R.color.fondo_texto_dia));
		lista.setDivider(
				new ColorDrawable(ThemeColors.getColor(this, R.color.divider_dia)));
		// A divider height of 1 px is set explicitly, because setDivider alone would take the
		// drawable's own height, which a ColorDrawable does not define.
		lista.setDividerHeight(1);
	}
	/**
	 * Builds a new dialog on each call. Buying leads to the store dialog, and cancel only closes
	 * it.
	 */
	private AlertDialog createProLimitDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.limitacion));
		builder.setMessage(getString(R.string.limitacionplanes));
		builder.setIcon(R.drawable.iconocabecera);
		builder.setPositiveButton(getString(R.string.comprar), new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int id) {
		    	createGooglePlayDialog().show();
		    }});
		builder.setNegativeButton(getString(R.string.cancelar), new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int id) {
		        dialog.cancel();
		    }});

		return builder.create();
	}
	/**
	 * Also builds a new dialog on each call. The continue button tries two ways to open the store
	 * page, then falls back to a toast.
	 */
	private AlertDialog createGooglePlayDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.googleplay));
		SpannableString mensaje = new SpannableString(getApplicationContext().getString(R.string.vaaserpro));
		builder.setMessage(mensaje);
		builder.setIcon(R.drawable.biblia);
		builder.setPositiveButton(getString(R.string.continuar), new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int id) {
		    	try {
		            // The market: scheme is handled by an installed store app. If no activity can
		            // take it, startActivity throws and the catch below tries the web address.
		            startActivity(new Intent(Intent.ACTION_VIEW, Uri
		                    .parse("market://details?id=" + AppKeys.PRO_PACKAGE_NAME)));
		        } catch (Exception e) {
		        	// Trata con la direccion web de Google Play
		            try {
		            	Intent i = new Intent(
					            Intent.ACTION_VIEW,
					            Uri.parse("https://play.google.com/store/apps/details?id="
					                    + AppKeys.PRO_PACKAGE_NAME));
					    // Sets the target package so the https link is handed to the Play Store
					    // app, not to a browser. If that app is missing, startActivity throws
					    // again.
					    i.setPackage("com.android.vending");
					    startActivity(i);
		        	}
		        	// No ha encontrado el MARKET
		        	catch (Exception f) {
		        		// Reached only when both store intents fail, and it reuses the search
		        		// error string as the message.
		        		showToast(getString(R.string.errorBusqueda));
		        	}
		        }
		    }});
		builder.setNegativeButton(getString(R.string.cancelar), new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int id) {
		        dialog.cancel();
		    }});
		return builder.create();		
	}
	///////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////////////
	// -> FACILITADORES PERSONALIZADOS
	///////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////////////
	// Adaptador de la lista
	private void setTopicAdapter(TopicAdapter adaptador) {
	    // Replacing the adapter resets the list's scroll, which is why onRestart restores the
	    // position only after calling this.
	    listaTemas.setAdapter(adaptador);
	}
	// Obtener la lista
	private ListView getTopicList() {
	    return listaTemas;
	}
	// Obtener el adaptador de datos subyacente desde ListView
    private ListAdapter getTopicAdapter() {
        // Returns whatever adapter the ListView holds. openTopic casts its items to TopicItem,
        // which works only while a TopicAdapter is set.
        return listaTemas.getAdapter();
    }
        
}
