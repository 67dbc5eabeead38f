/*
 * Lists the books of one testament and passes the tapped book on to the chapter screen. The
 * testament code comes from the saved state or the launching intent. Each path that refills the
 * list builds a fresh BookListAdapter from BibleLoader for that code: creation, restart, and each
 * font-size action from the options menu or the popup. The scroll position captured in
 * onSaveInstanceState is kept in fields and reapplied in onRestart. onRestart first checks that
 * the books still load and otherwise returns to HolyBibleActivity. Searches are limited to the
 * current testament, and a dialog offers the pro app through the store.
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
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import o.Book;
import o.AppKeys;
import o.FontSizeHelper;
import o.BookListAdapter;
import o.BibleLoader;
import o.ThemeColors;

/**
 * Shows the books of one testament, chosen by KEY_TESTAMENT, and opens the chapter screen for the
 * tapped book.
 */
public class LibrosTestamentoActivity extends Activity{

	/**
	 * Book list whose adapter is replaced whenever the books are reloaded; getListView and
	 * getListAdapter read through it.
	 */
	private ListView listView;
	/**
	 * Header text, set to the Old or New Testament string only when testamento matches one of the
	 * two constants; otherwise it stays empty.
	 */
	private String titulo = "";
	
	/**
	 * Testament code driving every load, search and hand-off; -1 until onCreate reads it, and a
	 * value matching neither constant leaves the list without an adapter.
	 */
	private int testamento = -1;
	/**
	 * Scroll state from the last onSaveInstanceState; Integer.MIN_VALUE marks "nothing saved", so
	 * onRestart skips scrolling until a save has happened.
	 */
	private int savedFirstPosition;
	private int savedTopOffset;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.lista_libros);
		
		// Reset the sentinels on each creation so onRestart never reuses a position from a
		// previous instance.
		savedFirstPosition = Integer.MIN_VALUE;
		savedTopOffset = Integer.MIN_VALUE;
		
		// A recreated activity takes the code from its saved bundle; getInt yields 0 if the key is
		// absent.
		if (savedInstanceState != null) {  
			testamento = savedInstanceState.getInt(AppKeys.KEY_TESTAMENT);
		}
		else{
			//Leemos el parametro del intent
			try{
				Bundle extras = getIntent().getExtras();
				// getExtras returns null when the intent carries no extras, and the resulting
				// exception sends the user home.
				testamento = extras.getInt(AppKeys.KEY_TESTAMENT);
			}
			catch (Exception e)
			{
				// goHome only starts the home activity; onCreate keeps running, so the rest of the
				// screen is still built with whatever code testamento holds.
				goHome(this.getApplicationContext());
			}
		}
		
		//Componentes de la UI
		listView = findViewById(R.id.listViewListaLibros);
		// The tapped row position is used directly as an adapter index in openBook.
		listView.setOnItemClickListener(new OnItemClickListener(){
			public final void onItemClick(final AdapterView<?> av, final View view, final int position, final long id){
				openBook(position);
			}
		});
		final TextView textoArriba = findViewById(R.id.textoArribaListaLibros);
		
		//Rellenamos los libros
		if (testamento==AppKeys.OLD_TESTAMENT)
		{
			titulo = getString(R.string.at);
			// The three boolean flags select which testament BibleLoader returns; this call and
			// the New Testament one differ only in which of the last two flags is true.
			setBookAdapter(new BookListAdapter(this, BibleLoader.loadBooks(getResources(), this.getApplicationContext(), false, true, false)));
		}
		if (testamento==AppKeys.NEW_TESTAMENT)
		{
			titulo = getString(R.string.nt);
			setBookAdapter(new BookListAdapter(this, BibleLoader.loadBooks(getResources(), this.getApplicationContext(), false, false, true)));
		}
		
		textoArriba.setText(titulo);
		
		// Applied to the whole content view after the list and header are filled, so the stored
		// size reaches every view present at this point.
		FontSizeHelper.applyFontSize(getApplicationContext(), findViewById(android.R.id.content));
		

		//Mostrar opciones en el popout
		setupPopupMenu();
		//Aplicamos los colores del tema
		applyDayTheme();
		
		
	}

	//Guardar el estado en caso de terminar la actividad por falta de memoria
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		
		// Only the testament code is needed to rebuild the list after the process is killed.
		savedInstanceState.putInt(AppKeys.KEY_TESTAMENT, testamento);
		
		// The first visible index plus the pixel offset of its top edge let setSelectionFromTop
		// restore the exact scroll, including a partly hidden first row.
		int position = getListView().getFirstVisiblePosition();
		View v = getListView().getChildAt(0);
		// An empty list has no child at index 0, so the offset falls back to 0.
		int top = (v == null) ? 0 : v.getTop();

		savedInstanceState.putInt(AppKeys.KEY_LIST_POSITION, position);
		savedInstanceState.putInt(AppKeys.KEY_LIST_TOP, top);
		//Mantenemos el estado para el onrestart
		savedFirstPosition = position;
		savedTopOffset = top;
		
		super.onSaveInstanceState(savedInstanceState);
		
	}
	
	//Al hacer click sobre un libro
	protected final void openBook(final int position) {
		//Obtenemos el libro en el que se está
		Book libroSeleccionado = (Book)getListAdapter().getItem(position);
		// The short name identifies the book for the chapter screen, while the full name serves as
		// its title.
		String nombreLibro = libroSeleccionado.getName();
		String tituloLibro = libroSeleccionado.getFullName();
		
		//Pasar los parametros del libro
		Bundle bundle = new Bundle();
		bundle.putString(AppKeys.KEY_BOOK, nombreLibro);
		bundle.putString(AppKeys.KEY_BOOK_TITLE, tituloLibro);
		// The testament code is forwarded so the chapter screen knows which testament the book
		// belongs to.
		bundle.putInt(AppKeys.KEY_TESTAMENT, testamento);
		//Nos vamos a la actividad de capitulos
		Intent intentCapitulos = new Intent(LibrosTestamentoActivity.this, CapitulosLibroActivity.class);
		intentCapitulos.putExtras(bundle);
		startActivity(intentCapitulos);
	}
    
	@Override
	public void onRestart() {
		super.onRestart();
		
		try{
			// Set when the reload check finds no books or throws; any such failure sends the user
			// home instead of showing an empty list.
			boolean algunError = false;
			
			try{
				if (testamento==AppKeys.OLD_TESTAMENT)
				{
					List<Book> listaLibros = BibleLoader.loadBooks(getResources(), this.getApplicationContext(), false, true, false);
					// This load only verifies that books are available; the list is filled by a
					// second load below.
					if (listaLibros.size()<=0)
						algunError = true;
				}
				if (testamento==AppKeys.NEW_TESTAMENT)
				{
					List<Book> listaLibros = BibleLoader.loadBooks(getResources(), this.getApplicationContext(), false, false, true);
					if (listaLibros.size()<=0)
						algunError = true;
				}
			}
			catch(Exception e){
				algunError = true;
			}
			
			
			// If testamento matches neither constant, no check runs, no error is flagged and the
			// adapter is left unchanged.
			if (algunError)
				goHome(this.getApplicationContext());
			else{
				
				//Rellenamos los libros
				if (testamento==AppKeys.OLD_TESTAMENT)
				{
					titulo = getString(R.string.at);
					setBookAdapter(new BookListAdapter(this, BibleLoader.loadBooks(getResources(), this.getApplicationContext(), false, true, false)));
				}
				if (testamento==AppKeys.NEW_TESTAMENT)
				{
					titulo = getString(R.string.nt);
					setBookAdapter(new BookListAdapter(this, BibleLoader.loadBooks(getResources(), this.getApplicationContext(), false, false, true)));
				}

				//Recuperar estado
				if (savedFirstPosition > Integer.MIN_VALUE && savedTopOffset > Integer.MIN_VALUE)
				{
					// Restoring runs after the new adapter is set, so the saved index refers to
					// the refreshed list; a failed scroll is ignored and the list stays at the
					// top.
					try{
						//scroll
						getListView().setSelectionFromTop(savedFirstPosition, savedTopOffset);
					}
	                catch(Exception ex){
	                	//Se ignora si falla
	                }
				}
			}
			
			
			// The theme is reapplied on every restart, whether or not the list was reloaded.
			applyDayTheme();
		}
		catch(Exception e){
			goHome(this.getApplicationContext());
		}
		
	}
	
	/**
	 * Public with a single View parameter, the form a layout's onClick attribute requires; it uses
	 * the tapped view's context to go home.
	 */
	@SuppressWarnings("unused")
	public void funcionIrAHome(View v) {
		goHome(v.getContext());
	}

	/**
	 * With FLAG_ACTIVITY_CLEAR_TOP, if HolyBibleActivity is already in the task, the activities
	 * above it, this one included, are finished and that instance is reused.
	 */
	private void goHome(Context context) {
		final Intent intent = new Intent(context, HolyBibleActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Returning true makes the inflated menu visible.
	 */
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu)
	{

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_recomendar, menu);
		return true;
	}

	/**
	 * The size actions share the same outcome handling as popup positions 1 to 3: on success a
	 * toast is shown and a new adapter is set so the rows are redrawn; at a limit only the
	 * matching toast appears.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case R.id.menu_aumentar_letra:
			//Si se puede aumentar el tamaño
			boolean puedoAumentarFuente = FontSizeHelper.increaseFontSize(getApplicationContext(),1);
			// increaseFontSize reports false when the size cannot grow by the requested step of 1,
			// in which case the list is left untouched.
			if (puedoAumentarFuente)
			{
				showToast(getString(R.string.fuenteaumentada));
				//Rellenamos los libros
				if (testamento==AppKeys.OLD_TESTAMENT)
				{
					setBookAdapter(new BookListAdapter(this, BibleLoader.loadBooks(getResources(), this.getApplicationContext(), false, true, false)));
				}
				if (testamento==AppKeys.NEW_TESTAMENT)
				{
					setBookAdapter(new BookListAdapter(this, BibleLoader.loadBooks(getResources(), this.getApplicationContext(), false, false, true)));
				}	
			}
			else
			{ 
				showToast(getString(R.string.tamanhomaximo));
			}
			return true;
		case R.id.menu_disminuir_letra:
			//Si se puede disminuir el tamaño
			boolean puedoDisminuirFuente = FontSizeHelper.decreaseFontSize(getApplicationContext(),1);
			if (puedoDisminuirFuente)
			{
				showToast(getString(R.string.fuentedisminuida));
				//Rellenamos los libros
				if (testamento==AppKeys.OLD_TESTAMENT)
				{
					setBookAdapter(new BookListAdapter(this, BibleLoader.loadBooks(getResources(), this.getApplicationContext(), false, true, false)));
				}
				if (testamento==AppKeys.NEW_TESTAMENT)
				{
					setBookAdapter(new BookListAdapter(this, BibleLoader.loadBooks(getResources(), this.getApplicationContext(), false, false, true)));
				}		

			}
			else
			{ 
				showToast(getString(R.string.tamanhominimo));
			}
			return true;
		case R.id.menu_reiniciar_letra:
			//Si se puede resetear el tamaño
			boolean puedoReiniciarFuente = FontSizeHelper.resetFontSize(getApplicationContext(),AppKeys.DEFAULT_FONT_SIZE);
			if (puedoReiniciarFuente)
			{
				showToast(getString(R.string.fuentereiniciada));
				//Rellenamos los libros
				if (testamento==AppKeys.OLD_TESTAMENT)
				{
					setBookAdapter(new BookListAdapter(this, BibleLoader.loadBooks(getResources(), this.getApplicationContext(), false, true, false)));
				}
				if (testamento==AppKeys.NEW_TESTAMENT)
				{
					setBookAdapter(new BookListAdapter(this, BibleLoader.loadBooks(getResources(), this.getApplicationContext(), false, false, true)));
				}		

			}
			// A reset that returns false shows no message and does not reload the list.
			return true;
		case R.id.menu_comprar_pro:
			buildProDialog().show();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	//BUSQUEDA
	@Override
	public boolean onSearchRequested() {

		// Without a SearchManager no search starts, and returning false tells the framework the
		// request was not handled.
		SearchManager searchManager = (SearchManager) this
				.getSystemService(Context.SEARCH_SERVICE);

		if (searchManager != null) {
			Bundle appDataBundle = new Bundle();
			//Creamos los datos para la busqueda SOLO DEL TESTAMENTO
			if (testamento==AppKeys.OLD_TESTAMENT)
			{
				appDataBundle.putBoolean(AppKeys.KEY_OLD_TESTAMENT, true);
				appDataBundle.putBoolean(AppKeys.KEY_NEW_TESTAMENT, false);
			}
			else if (testamento==AppKeys.NEW_TESTAMENT)
			{
				appDataBundle.putBoolean(AppKeys.KEY_OLD_TESTAMENT, false);
				appDataBundle.putBoolean(AppKeys.KEY_NEW_TESTAMENT, true);
			}
			//Datos del libro
			appDataBundle.putString(AppKeys.KEY_BOOK, "");
			appDataBundle.putString(AppKeys.KEY_SEARCH_TITLE, "");
			appDataBundle.putInt(AppKeys.KEY_CHAPTER, AppKeys.NO_CHAPTER);
			// Search is requested with day mode turned off.
			appDataBundle.putBoolean(AppKeys.KEY_DAY_MODE, false);
			
			// The query goes to the app's searchable activity (the results screen); appData limits
			// the search to the current testament, and the book fields are blank with id -1. If
			// testamento matches neither constant, neither testament key is put.
			searchManager.startSearch(null, false, new ComponentName(this, LibrosTestamentoActivity.class), appDataBundle, false);
			// Returning true reports that the search request was handled.
			return true;
		}
		else
		{
			return false;
		}
	}
	//FIN BUSQUEDA

	private void setupPopupMenu() {
		
		// The names and icons are parallel arrays, and their order must match the case numbers in
		// the popup's click switch: 0 search, 1 bigger, 2 smaller, 3 reset, 4 pro.
		final String[] nombres = {getString(R.string.busqueda), getString(R.string.menuZoomMas), getString(R.string.menuZoomMenos), getString(R.string.menuZoomReiniciar), getString(R.string.menuComprarPro)};
		final int[] iconos = {R.drawable.buscaremergente, R.drawable.massel, R.drawable.menossel, R.drawable.resetletra, R.drawable.emergentepro};

		//Menu EMERGENTE
		final ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String,String>>();   	    
		for (int i=0; i<iconos.length; i++)
		{
			HashMap<String, String> datum = new HashMap<String, String>();
			datum.put("texto1", nombres[i]);
			// This key is not among the bound fields in campos, so it never appears in a row.
			datum.put("ign", "");
			// The icon is stored as the decimal text of its resource id; SimpleAdapter, binding a
			// string to an ImageView, parses it back and shows that resource.
			datum.put("icono1", Integer.toString(iconos[i]));
			items.add(datum);
		}
		//Parametros para el display
		final String[] campos = {"icono1", "texto1"};
		// campos and ubicaciones pair by index: icon text goes to icono1, label to texto1.
		final int[] ubicaciones = {R.id.icono1, R.id.texto1};

		//Llamada al emergente
		final ImageButton button = findViewById(R.id.botonPuntosListaTestamento);
		button.setOnClickListener(new View.OnClickListener(){
			@SuppressLint({"ClickableViewAccessibility", "InflateParams"})
			@SuppressWarnings("deprecation")
			public final void onClick(final View v){
				// A new popup and adapter are built on every tap, reusing the item maps prepared
				// once above.
				final LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				final View popupView = inflater.inflate(R.layout.emergente, null);
				// The last argument makes the popup focusable, so it takes input while shown.
				final PopupWindow popupWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
				
				final ListView listaEmergente = popupView.findViewById(R.id.listView1);
				listaEmergente.setAdapter(new SimpleAdapter(getBaseContext(), items, R.layout.elementopopup, campos, ubicaciones));
				listaEmergente.setOnItemClickListener( new OnItemClickListener(){
					@Override
					public final void onItemClick(final AdapterView<?> parent, final View itemView, final int position, final long id) {

						// Switches on the row position, so any change to the item order above must
						// be mirrored here.
						switch(position)
						{
						case 0:
							//Buscar
							onSearchRequested();
							break;
						case 1:
							//Si se puede aumentar el tamaño
							boolean puedoAumentarFuente = FontSizeHelper.increaseFontSize(getApplicationContext(),1);
							if (puedoAumentarFuente)
							{
								showToast(getString(R.string.fuenteaumentada));
								//Rellenamos los libros
								if (testamento==AppKeys.OLD_TESTAMENT)
								{
									setBookAdapter(new BookListAdapter(LibrosTestamentoActivity.this, BibleLoader.loadBooks(getResources(), getApplicationContext(), false, true, false)));
								}
								if (testamento==AppKeys.NEW_TESTAMENT)
								{
									setBookAdapter(new BookListAdapter(LibrosTestamentoActivity.this, BibleLoader.loadBooks(getResources(), getApplicationContext(), false, false, true)));
								}

							}
							else
							{ 
								showToast(getString(R.string.tamanhomaximo));
							}
							break;
						case 2:
							//Si se puede disminuir el tamaño
							boolean puedoDisminuirFuente = FontSizeHelper.decreaseFontSize(getApplicationContext(),1);
							if (puedoDisminuirFuente)
							{
								showToast(getString(R.string.fuentedisminuida));
								//Rellenamos los libros
								if (testamento==AppKeys.OLD_TESTAMENT)
								{
									setBookAdapter(new BookListAdapter(LibrosTestamentoActivity.this, BibleLoader.loadBooks(getResources(), getApplicationContext(), false, true, false)));
								}
								if (testamento==AppKeys.NEW_TESTAMENT)
								{
									setBookAdapter(new BookListAdapter(LibrosTestamentoActivity.this, BibleLoader.loadBooks(getResources(), getApplicationContext(), false, false, true)));
								}	
							}
							else
							{ 
								showToast(getString(R.string.tamanhominimo));
							}
							break;
						case 3:
							//Si se puede resetear el tamaño
							boolean puedoReiniciarFuente = FontSizeHelper.resetFontSize(getApplicationContext(),AppKeys.DEFAULT_FONT_SIZE);
							if (puedoReiniciarFuente)
							{
								showToast(getString(R.string.fuentereiniciada));
								//Rellenamos los libros
								if (testamento==AppKeys.OLD_TESTAMENT)
								{
									setBookAdapter(new BookListAdapter(LibrosTestamentoActivity.this, BibleLoader.loadBooks(getResources(), getApplicationContext(), false, true, false)));
								}
								if (testamento==AppKeys.NEW_TESTAMENT)
								{
									setBookAdapter(new BookListAdapter(LibrosTestamentoActivity.this, BibleLoader.loadBooks(getResources(), getApplicationContext(), false, false, true)));
								}		

							}
							break;
						case 4:
							buildProDialog().show();
							break;
						default:
							break;
						}

						// The popup closes after every choice, including the default case.
						popupWindow.dismiss();

					}
				});
				
				popupWindow.setOutsideTouchable(true);
				popupWindow.setTouchable(true);
				// A transparent background keeps only the inflated layout visible.
				popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				// Touches outside the window arrive as ACTION_OUTSIDE and close it; all other
				// touches pass through to the list.
				popupWindow.setTouchInterceptor(new View.OnTouchListener(){
					public final boolean onTouch(final View v, final MotionEvent event) {
						if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
							
							popupWindow.dismiss();
							return true;
						}
						return false;
					}
				});
				
				// Passing 0 for both specs measures unconstrained, so the list reports its natural
				// width, and the popup is sized to fit its widest row.
				listaEmergente.measure(0, 0);
				popupWindow.setWidth(listaEmergente.getMeasuredWidth());
				
				
				
				// The popup hangs below the dots button, shifted by a fixed horizontal offset and
				// a vertical padding read from resources.
				popupWindow.showAsDropDown(button, AppKeys.POPUP_OFFSET_X, getBaseContext().getResources().getInteger(R.integer.paddingpopout));



			}
		});

	}

	//Función para sacar un Toast desde fuera del hilo
	public final void showToast(final String mensaje){
		// runOnUiThread runs the Runnable at once when already on the UI thread and otherwise
		// posts it there, so this is callable from any thread.
		runOnUiThread(new Runnable() { 
			public void run() {
				Toast.makeText(LibrosTestamentoActivity.this, mensaje, Toast.LENGTH_SHORT).show();
			} 
		}); 
	}
	
	/**
	 * Uses the day colours regardless of any stored mode; it is called from both onCreate and
	 * onRestart.
	 */
	private void applyDayTheme(){
	    final ListView l = getListView();
    	findViewById(R.id.layoutMedioListaLibros).setBackgroundColor(ThemeColors.getColor(LibrosTestamentoActivity.this, R.color.fondo_texto_dia));
    	findViewById(R.id.relativeListaLibros).setBackgroundColor(ThemeColors.getColor(LibrosTestamentoActivity.this, R.color.fondo_texto_dia));
		// setDivider resets the divider height to the drawable's intrinsic height, which a
		// ColorDrawable does not have, so the height is set right afterwards.
		l.setDivider(new ColorDrawable(ThemeColors.getColor(LibrosTestamentoActivity.this, R.color.divider_dia)));
		// A divider 1 pixel high.
		l.setDividerHeight(1);
    }
	
	/**
	 * The positive button tries the store app first and then the web listing; each Continue tap
	 * reruns that sequence.
	 */
	private AlertDialog buildProDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setTitle(getString(R.string.googleplay));
		builder.setMessage(new SpannableString(getApplicationContext().getString(R.string.vaaserpro)));
	    builder.setIcon(R.drawable.biblia);
	    builder.setPositiveButton(getString(R.string.continuar), new DialogInterface.OnClickListener() {
	        public final void onClick(final DialogInterface dialog, final int which) {
	        	//Si tenemos google play vamos a la url
	    		try{
	    			// The market scheme opens the store app; with no handler installed
	    			// startActivity throws and the web fallback runs.
	    			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+AppKeys.PRO_PACKAGE_NAME)));
	    		}
	            catch(Exception ex){
	            	try{
	            		// Setting the package restricts the web URL to the store app; if that
	            		// fails too, the catch below only shows a toast.
	            		Intent goMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+AppKeys.PRO_PACKAGE_NAME));
	            		goMarket.setPackage("com.android.vending");
	            		startActivity(goMarket);
	            	}
	            	catch(Exception ex1){
	            		// Reports the failure with the app's error string; the dialog has already
	            		// closed.
	            		showToast(getString(R.string.errorBusqueda));
	            	}
	            		
	            }
	    		
	        }
	    });
	    builder.setNegativeButton(getString(R.string.cancelar), new DialogInterface.OnClickListener() {
	    	public final void onClick(final DialogInterface dialog, final int which) {
	        	//Cancelar
	    		dialog.cancel();
	        }
	    });

	    return builder.create();
	}
    /** Set the list's items by setting the list's adapter */
    private void setBookAdapter(BookListAdapter bookListAdapter) {
		    // Replacing the adapter makes the list rebuild its rows from the new book list.
		    this.listView.setAdapter(bookListAdapter);
    }
	private ListView getListView() {
		return this.listView;
	}

	/**
	 * Items are Book objects supplied by BookListAdapter, which openBook casts to directly.
	 */
	private ListAdapter getListAdapter() {
		return listView.getAdapter();
	}

}
