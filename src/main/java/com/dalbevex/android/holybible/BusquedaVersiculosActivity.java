/*
 * Runs a verse search on a background task and shows the matches grouped by book in an expandable
 * list. onCreate reads the query from a search intent and the search scope (testaments, book,
 * chapter, day mode) from the intent's app-data bundle or from saved state, then starts SearchTask
 * when the query is long enough. SearchTask shows a progress dialog that describes the scope,
 * fills the shared results field off the main thread, and on completion calls refreshResults,
 * which sorts and groups the matches into a new adapter and updates the header. A main-looper
 * handler closes the dialog after a delay, onStop cancels the task, and onRestart either rebuilds
 * the list or returns home. Font-size actions from the action bar or the popup menu call
 * refreshResults again to redraw the list.
 */
package com.dalbevex.android.holybible;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import o.Book;
import o.Verse;
import o.VerseComparator;
import o.AppKeys;
import o.FontSizeHelper;
import o.ResultsAdapter;
import o.BibleLoader;
import o.Chapter2;
import o.ThemeColors;

/**
 * 
 * Activity que muestra los resultados de la búsqueda de versiculos.
 * 
 */
public class BusquedaVersiculosActivity extends Activity{
	

	/**
	 * The list whose adapter is replaced each time refreshResults runs.
	 */
	private ExpandableListView expList;
	/**
	 * Built only in refreshResults; openVerse reads clicked children from it.
	 */
	private ResultsAdapter resultsAdapter;

	/**
	 * Empty by default, so an intent that is not a search reaches the length check in onCreate
	 * with length 0 and gets the short-query message.
	 */
	private String query = "";
	private String searchTitle;
	/**
	 * Scope flags; together with bookName and chapter they choose both the search range and the
	 * progress message text.
	 */
	private boolean oldTestament, newTestament;
	private String bookName;
	/**
	 * Chapter number, or AppKeys.NO_CHAPTER when none is selected; in day mode the progress
	 * message shows it as a day number.
	 */
	private int chapter;
	/**
	 * In day mode the progress message is built from searchTitle instead of the testament and book
	 * checks, and the flag is passed to the search.
	 */
	private boolean dayMode;
	
	/**
	 * Written by performSearch on the background thread and read on the main thread after
	 * completion; it stays null when the search call throws.
	 */
	private ArrayList<Verse> results;
	
	/**
	 * Created in onPreExecute and dismissed by onSearchFinished, by the delayed handler message or
	 * by onStop.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Assigned only when a search starts; onPreExecute shows the dialog only if this handler
	 * exists.
	 */
	private Handler progressHandler;
	/**
	 * Cancelled by the dialog's cancel listener and by onStop.
	 */
	private SearchTask searchTask;
	
	
	/*
	 * Busqueda
	 */
	final class SearchTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Runs off the main thread; its only work is the field write inside performSearch.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			return performSearch();
		}
		
		
		@Override
		protected void onPostExecute(Void v) {
			// Runs on the main thread once the background work returns.
			onSearchFinished(v);
		}
		
		private void onSearchFinished(Void v) {
			try {
				// Returns early, without touching the list or the dialog, when there is no task or
				// it was cancelled.
				if (searchTask == null) {
					return;
				} else if (searchTask.isCancelled()) {
					return;
				}
				// A null result list means the search failed, so only the no-results text is
				// shown.
				if (results != null){
					refreshResults();
				}
				else {
					((TextView) findViewById(R.id.textoNoResultadosFavoritosBusqueda)).setVisibility(View.VISIBLE);
				}
			}
			catch (Exception ex) {			
				((TextView) findViewById(R.id.textoNoResultadosFavoritosBusqueda)).setVisibility(View.VISIBLE);
			}
			// Dismissing here and removing pending message 0 keeps the delayed timeout from firing
			// later and showing the no-results text over real results.
			if (progressDialog != null){
				progressDialog.dismiss();
			}
			if (progressHandler != null){
				progressHandler.removeMessages(0);
			}
			super.onPostExecute(v);
		}
		
		
		/*
		 * Muestra el dialogo de progreso con el ambito de la busqueda
		 */
		@Override
        protected void onPreExecute() {
			((TextView) findViewById(R.id.textoNoResultadosFavoritosBusqueda)).setVisibility(View.GONE);
			// Later matching checks overwrite earlier messages. Example: both testaments, bookName
			// "" and chapter NO_CHAPTER give the whole-Bible wording. A bookName of exactly two
			// characters matches neither the shorter-than-2 nor the longer-than-2 checks, so it
			// keeps the plain message.
			try{
				progressDialog = new ProgressDialog(BusquedaVersiculosActivity.this);
				progressDialog.setMessage(getString(R.string.buscandoversiculos));
				if (!dayMode){
					String strTestament = "";
					if ((oldTestament) && (!newTestament)){
						strTestament =  getString(R.string.at);
					}
					if ((!oldTestament) && (newTestament)){
						strTestament = getString(R.string.nt);
					}
					// Both testaments with no book or chapter selected: the message names the
					// whole Bible.
					if ((oldTestament) && (newTestament) && (bookName.length()<2) && (chapter==AppKeys.NO_CHAPTER)){
						progressDialog.setMessage(getString(R.string.buscandoversiculos)+" "+getString(R.string.todalabiblia) + getString(R.string.puntossuspensivos));
					}
					// Exactly one testament selected: the message uses strTestament set just
					// above.
					if ((((oldTestament) && (!newTestament)) || ((!oldTestament) && (newTestament))) && (bookName.length()<2) && (chapter==AppKeys.NO_CHAPTER)){
						progressDialog.setMessage(getString(R.string.buscandoversiculos)+" "+strTestament + getString(R.string.puntossuspensivos));
					}
					if ((bookName.length()>2) && (chapter==AppKeys.NO_CHAPTER)){
						progressDialog.setMessage(getString(R.string.buscandoversiculos)+" "+searchTitle + getString(R.string.puntossuspensivos));
					}
					// A book with a chapter, for example chapter 3, gives the capitulo text, a
					// space, 3 and the ellipsis.
					if ((bookName.length()>2) && (chapter>0)){
						progressDialog.setMessage(getString(R.string.buscandoversiculos)+" "+ getString(R.string.capitulo) + " " + chapter + getString(R.string.puntossuspensivos));
					}
				}
				else {
					// Day mode: an empty title with no chapter names the whole Bible; a title with
					// a chapter adds the day text and number; a title alone is shown as is.
					if ((searchTitle.length()==0) && (chapter==AppKeys.NO_CHAPTER)){
						progressDialog.setMessage(getString(R.string.buscandoversiculos)+" "+getString(R.string.todalabiblia) + getString(R.string.puntossuspensivos));
					}
					if ((searchTitle.length()>0) && (chapter!=AppKeys.NO_CHAPTER)){
						progressDialog.setMessage(getString(R.string.buscandoversiculos)+" "+searchTitle+ " " + getString(R.string.dia) + " " + chapter + getString(R.string.puntossuspensivos));
					}
					if ((searchTitle.length()>0) && (chapter==AppKeys.NO_CHAPTER)){
						progressDialog.setMessage(getString(R.string.buscandoversiculos)+" "+searchTitle + getString(R.string.puntossuspensivos));
					}
					
				}
				// A cancelable dialog lets back cancel the search through the listener below.
				progressDialog.setCancelable(true);
                progressDialog.setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (searchTask != null) {
                        	searchTask.cancel(true);
                        }
                    }
                });
                // The timeout message is queued together with showing the dialog, so the handler
                // closes it after AppKeys.PROGRESS_DELAY_MS even if the search is still running.
                if (progressDialog != null){
                	if (progressHandler != null){
                		progressHandler.sendEmptyMessageDelayed(0, AppKeys.PROGRESS_DELAY_MS);
                		progressDialog.show();
                	}
                }
			}
			catch (Exception ex){
				
			}
			super.onPreExecute();
        }	
		
		private Void performSearch(){
			try {
				// Receives the whole scope. It runs on the background thread, which is why
				// failures report through showToast.
				results = BibleLoader.search(query, getApplicationContext(),getResources(), oldTestament, newTestament, bookName, chapter, dayMode);
				
			}
			catch (Exception ex) {		
				try {
					// showToast posts to the UI thread, so it can be called from this background
					// thread.
					showToast(getString(R.string.errorBusqueda));
				}
				catch(Exception e){
							
				}
			}
			// Always returns null; success is signalled only through the results field.
			return null;
		}
		
	}

	
	/*
	 * onCreate
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below.
		setContentView(R.layout.lista_versiculos_busqueda);
		
		// Sets the GUI
		expList = findViewById(R.id.expandable_list);
		
		final Intent intent = getIntent();
		
		try {
			// query is set only for ACTION_SEARCH intents; for any other action it stays empty.
			if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
				query = intent.getStringExtra(SearchManager.QUERY);	
			}
		}
		catch (Exception ex){
			
		}
		// After a recreation the saved values replace the intent's values. results starts as an
		// empty list so updateHeader can count it, and the search below runs again if the query is
		// long enough.
		if(savedInstanceState !=null){
			query = savedInstanceState.getString("QUERY");
			oldTestament = savedInstanceState.getBoolean(AppKeys.KEY_OLD_TESTAMENT);
			newTestament = savedInstanceState.getBoolean(AppKeys.KEY_NEW_TESTAMENT);
			bookName = savedInstanceState.getString(AppKeys.KEY_BOOK);
			searchTitle  = savedInstanceState.getString(AppKeys.KEY_SEARCH_TITLE);
			chapter  = savedInstanceState.getInt(AppKeys.KEY_CHAPTER);
			dayMode = savedInstanceState.getBoolean(AppKeys.KEY_DAY_MODE);
			results = new ArrayList<Verse>();
			updateHeader();
		}
		else {
			try {
				// If the bundle is missing, calling its getters throws, and the catch falls back
				// to a whole-Bible scope with no book, chapter or day mode.
				Bundle bundle = intent.getBundleExtra(SearchManager.APP_DATA);
				oldTestament = bundle.getBoolean(AppKeys.KEY_OLD_TESTAMENT);
				newTestament = bundle.getBoolean(AppKeys.KEY_NEW_TESTAMENT);
				bookName = bundle.getString(AppKeys.KEY_BOOK);
				searchTitle  = bundle.getString(AppKeys.KEY_SEARCH_TITLE);
				chapter  = bundle.getInt(AppKeys.KEY_CHAPTER);
				dayMode = bundle.getBoolean(AppKeys.KEY_DAY_MODE);
			}
			catch (Exception ex){
				oldTestament = true;
				newTestament = true;
				bookName = "";
				searchTitle = "";
				chapter = AppKeys.NO_CHAPTER;
				dayMode = false;
			}
		}		
		
		// Applies the stored font size to the whole content view.
		FontSizeHelper.applyFontSize(getApplicationContext(),findViewById(android.R.id.content));
		// A query shorter than MIN_QUERY_LENGTH never starts a task, so searchTask and
		// progressHandler stay null.
		if (query.length() < AppKeys.MIN_QUERY_LENGTH) {	
			((TextView) findViewById(R.id.textoNoResultadosFavoritosBusqueda)).setVisibility(View.VISIBLE);
			showToast(getString(R.string.queryCorta));
		} 
		else {		
			searchTask = new SearchTask();
			try {
				// Cierra el dialogo de progreso si la busqueda tarda demasiado
				progressHandler = new Handler(Looper.getMainLooper()) {
					@Override
					public void handleMessage(Message message) {
						if (progressDialog != null){
							((TextView) findViewById(R.id.textoNoResultadosFavoritosBusqueda)).setVisibility(View.VISIBLE);
							progressDialog.dismiss();
						}
					}
				};
				// execute calls onPreExecute right away on this thread, so progressHandler must
				// already be assigned for the dialog to be shown.
				searchTask.execute();
			}
			catch (Exception ex){
				((TextView) findViewById(R.id.textoNoResultadosFavoritosBusqueda)).setVisibility(View.VISIBLE);
				showToast(getString(R.string.errorBusqueda));
			}	
		}
		
		expList.setOnChildClickListener(new OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				openVerse(groupPosition, childPosition);
				// Returning false leaves the click unconsumed by this listener.
				return false;
			}
		});
		
		setupFloatingMenu();
		applyTheme();
		
	}
	
	
	/**
	 *  onSaveInstanceState
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
	  // The "QUERY" key matches the restore in onCreate. Results are not saved, so a recreated
	  // activity searches again.
	  savedInstanceState.putString("QUERY", query);
	  savedInstanceState.putBoolean(AppKeys.KEY_OLD_TESTAMENT, oldTestament);
	  savedInstanceState.putBoolean(AppKeys.KEY_NEW_TESTAMENT, newTestament);
	  savedInstanceState.putString(AppKeys.KEY_BOOK, bookName);
	  savedInstanceState.putString(AppKeys.KEY_SEARCH_TITLE, searchTitle);
	  savedInstanceState.putInt(AppKeys.KEY_CHAPTER, chapter);
	  savedInstanceState.putBoolean(AppKeys.KEY_DAY_MODE, dayMode);
	  super.onSaveInstanceState(savedInstanceState);
	}	
	
	
	/*
	 * onStop
	 */
	@Override
	public void onStop(){
		// Dismissing the dialog and cancelling the task here means a stopped activity receives no
		// finished search; onRestart then depends on whatever results already holds.
		super.onStop();
		try {
			if (progressDialog != null){
				progressDialog.dismiss();
			}
		}
		catch(Exception ex){
			
		}
		try {
			if (searchTask != null){
				searchTask.cancel(true);
			}
		}
		catch(Exception ex){
				
		}
	}
	
		
	/*
	 * onRestart
	 */
	@Override
	public void onRestart(){
		super.onRestart();
		// Starts as an error: null results throw inside the try and empty results both send the
		// user home. Only a non-empty list is redrawn.
		boolean error = true;
		try {
			if (results.size()>0)
				error = false; 
			else 
				error = true;
		}
		catch (Exception ex){
			error = true;
		}
		if (error)
			goToHome(getApplicationContext());
		else {
			 refreshResults();
		}
	}
	
	
	/*
	 * funcionIrAHome
	 */
	public void funcionIrAHome(View view) {
		// Goes to the start activity using the clicked view's context.
		goToHome(view.getContext());
	}

	
	/*
	 * OnChildClickListener
	 */
	protected final void openVerse(int groupPos, int childPos) {
		// resultsAdapter is assigned only in refreshResults, and the list has no children before that
		// adapter is set.
		final Verse verse = resultsAdapter.getChild(groupPos, childPos);
		// Passes the book key, chapter and verse to VersiculosLibroActivity. The title is built
		// from them, e.g. chapter 5 gives the capitulo text, a space and 5.
		Bundle bundle = new Bundle();
		bundle.putString(AppKeys.KEY_CHAPTER_TITLE, getString(R.string.capitulo)
				+ " " + verse.getChapterNumber());
		bundle.putString(AppKeys.KEY_BOOK, verse.getBookKey());
		bundle.putInt(AppKeys.KEY_CHAPTER, verse.getChapterNumber());
		bundle.putInt(AppKeys.KEY_VERSE, verse.getVerseNumber());
		Intent intent = new Intent(this, VersiculosLibroActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	
	/**
	 * Ordena los resultados y los agrupa por libro en la lista
	 */
	private void refreshResults(){
		// Builds one Chapter2 per book number, in the order each book first appears in the sorted
		// list.
		final ArrayList<Chapter2> bookList = new ArrayList<Chapter2>();
		if (results == null){
			results = new ArrayList<Verse>();
		}
		// Sorts the shared list in place with VerseComparator before grouping.
		Collections.sort(results, new VerseComparator());
		for (Verse v : results){
			boolean chapterSet = false;
			try {
				Book book = BibleLoader.findBook(v.getBookKey());
				Chapter2 loopChapter;
				Chapter2 chapterContainer= new Chapter2(book.getNumber());				
				// Linear scan for an existing group with the same book number; the container built
				// above is only used when none matches.
				for(final Iterator<Chapter2> i = bookList.iterator(); i.hasNext(); ) {
					loopChapter = i.next();
				    if (loopChapter.getBookNumber() == chapterContainer.getBookNumber()){
				    	loopChapter.getVerses().add(v);
				    	chapterSet = true;
				    	break;
				    }
				}
				// A new group is appended only when no group matched. A verse whose book lookup
				// throws is skipped by the catch below.
				if (!chapterSet){
					chapterContainer.getVerses().add(v);
					bookList.add(chapterContainer);
				}
			}
			catch (Exception ex){
			}
		}
		// A new adapter is built on every call, including after the font-size actions, and it also
		// receives the query.
		resultsAdapter = new ResultsAdapter(this, bookList, query);
	    expList.setAdapter(resultsAdapter);
		updateHeader();
	}
	
	
	/**
	 * Muestra la consulta y el numero de resultados
	 */
	private void updateHeader() {
		TextView cabecera = findViewById(R.id.textoArribaListaVersiculosBusqueda);
		// Sets the resource text first and then appends to it; e.g. query "amor" with 12 results
		// gives that text followed by "amor" in quotes and (12). results must be non-null at this
		// point.
		cabecera.setText(R.string.resultadosBusqueda);
		cabecera.setText(cabecera.getText() + " \"" + query + "\"  ("
				+ results.size() + ")");
		TextView texto = findViewById(R.id.textoNoResultadosFavoritosBusqueda);
		// The no-results text is hidden only when at least one verse is held.
		if (results.size() > 0) {
			texto.setVisibility(View.GONE);
		} else {
			texto.setVisibility(View.VISIBLE);
		}
		applyTheme();
	}
	

	/*
	 * Va a la activity inicial
	 */
	private void goToHome(Context context) {
		final Intent intent = new Intent(context, HolyBibleActivity.class);
		// CLEAR_TOP finishes the activities above HolyBibleActivity when it is already in the
		// task.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	
	/**
	 * ActionBar
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_recomendar, menu);
		return true;
	}
	
	
	/**
	 * Acciones on ActionBar - Font size, Pro
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case R.id.menu_aumentar_letra:
				// Grows the font by one step. A false return means the maximum size was reached,
				// so the list is not redrawn.
				if(FontSizeHelper.increaseFontSize(getApplicationContext(),  1)){
					showToast(getString(R.string.fuenteaumentada));
					refreshResults();
				}
				else
					showToast(getString(R.string.tamanhomaximo));
				return true;
			case R.id.menu_disminuir_letra:
				if(FontSizeHelper.decreaseFontSize(getApplicationContext(),  1)){
					showToast(getString(R.string.fuentedisminuida));
					refreshResults();
				}
				else
					showToast(getString(R.string.tamanhominimo));
				return true;
			case R.id.menu_reiniciar_letra:
				// A failed reset shows no toast and leaves the list as it is.
				if(FontSizeHelper.resetFontSize(getApplicationContext(),  AppKeys.DEFAULT_FONT_SIZE)){
					showToast(getString(R.string.fuentereiniciada));
					refreshResults();
				}
				return true;
			case R.id.menu_comprar_pro:
				buildProDialog().show();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
	
	/*
	 * Menu emergente del boton de puntos
	 */
	private void setupFloatingMenu(){	
		// The label and icon arrays line up by index, and that index is the position handled in
		// onItemClick below.
		String listaEmer[] = { getString(R.string.menuZoomMas),getString(R.string.menuZoomMenos),getString(R.string.menuZoomReiniciar),getString(R.string.menuComprarPro)};
		final int iconosListaEmer[] = { R.drawable.massel, R.drawable.menossel, R.drawable.resetletra, R.drawable.emergentepro};
		// Maps the "icono1" and "texto1" keys to the row views; "ign" has no mapping, so the
		// adapter does not show it.
		final String Mapeo[] = {"icono1","texto1"};
		final int Controles[] = {R.id.icono1, R.id.texto1};
		
		final ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		for (int i=0;i<listaEmer.length;i++){
			final HashMap<String, String> m = new HashMap<String, String>();
			m.put("texto1",listaEmer[i]);
			m.put("ign","");
			// The icon is stored as a resource id string, which SimpleAdapter loads into the image
			// view as a resource.
			m.put("icono1", Integer.toString(iconosListaEmer[i]));
			data.add(m);
		}
		
		ImageButton botonPuntos = findViewById(R.id.botonPuntosBusqueda);
		botonPuntos.setOnClickListener(new OnClickListener() {
			@SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
			@Override
            public void onClick(View v)
            {
				LayoutInflater inflater=(LayoutInflater)getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
				View layout=inflater.inflate(R.layout.emergente, null);
				// The last argument makes the popup focusable, so it takes input while it is open.
				final PopupWindow pw = new PopupWindow(layout,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, true);
							
				final ListView lv = layout.findViewById(R.id.listView1);

				lv.setAdapter(new SimpleAdapter(getBaseContext(), data, R.layout.elementopopup, Mapeo,Controles));
				lv.setOnItemClickListener(new  AdapterView.OnItemClickListener()
				{  
					@Override
					public void onItemClick(final AdapterView<?> parent, final View view,final int position,final long Id) {
						switch (position)
						{
							case 0:
								if(FontSizeHelper.increaseFontSize(getApplicationContext(),  1)){
									showToast(getString(R.string.fuenteaumentada));
									refreshResults();
								}
								else
									showToast(getString(R.string.tamanhomaximo));
								break;
							case 1:
								if(FontSizeHelper.decreaseFontSize(getApplicationContext(),  1)){
									showToast(getString(R.string.fuentedisminuida));
									refreshResults();
								}
								else
									showToast(getString(R.string.tamanhominimo));
								break;
								
							case 2:
								if(FontSizeHelper.resetFontSize(getApplicationContext(),  AppKeys.DEFAULT_FONT_SIZE)){
									showToast(getString(R.string.fuentereiniciada));
									refreshResults();
								}
								break;
							case 3:
								buildProDialog().show();
								break;	
						}
						// Every item tap closes the popup after its action runs.
						pw.dismiss();			
					}  
				});  
				pw.setOutsideTouchable(true);
				pw.setTouchable(true);			
			    pw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			    // A touch outside the popup closes it and consumes the event; other touches pass
			    // through.
			    pw.setTouchInterceptor(new OnTouchListener() {
			           @Override
			           public boolean onTouch(View v, MotionEvent event) {
			               if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
			                   pw.dismiss();
			                   return true;
			               }
			               return false;
			           }
			       });
			     
			    // Measuring with unspecified bounds gives the list's natural width, which the
			    // popup then takes.
			    lv.measure(0, 0);
			    pw.setWidth(lv.getMeasuredWidth());
			    // Shows the popup below the dots button, shifted by the fixed X offset and the
			    // paddingpopout resource.
			    pw.showAsDropDown(v,AppKeys.POPUP_OFFSET_X,getBaseContext().getResources().getInteger(R.integer.paddingpopout));
            }    
        });
		
	}
	
	
	/**
	 * Show Toast
	 * @param message
	 */
	public final void showToast(final String message) {
		// Posting through runOnUiThread lets background callers such as performSearch show toasts.
		runOnUiThread(new Runnable() {
			@Override
			public final void run() {
				Toast.makeText(BusquedaVersiculosActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
		
	/**
	 * Aplica los colores del tema
	 */
	@SuppressWarnings("deprecation")
	private void applyTheme(){
		// All colors come from ThemeColors, and dividers are redrawn one pixel high.
		findViewById(R.id.layoutMedioListaVersiculosBusqueda).setBackgroundColor(ThemeColors.getColor(this, R.color.fondo_texto_dia));
		findViewById(R.id.relativeListaVersiculosBusqueda).setBackgroundColor(ThemeColors.getColor(this, R.color.fondo_texto_dia));
		((TextView) findViewById(R.id.textoNoResultadosFavoritosBusqueda)).setTextColor(ThemeColors.getColor(this, R.color.color_texto_dia));
		expList.setDivider(new ColorDrawable(ThemeColors.getColor(this,R.color.divider_dia)));
		expList.setChildDivider(new ColorDrawable(ThemeColors.getColor(this,R.color.divider_dia)));
		expList.setGroupIndicator(ThemeColors.getDrawable(this,R.drawable.expander_group_holo_light));
		expList.setDividerHeight(1);
	}
	
	
	/**
	 * Pro dialog popup
	 */
	private AlertDialog buildProDialog(){
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setTitle(getString(R.string.googleplay));
		dialogBuilder.setMessage(new SpannableString(getApplicationContext().getString(R.string.vaaserpro)));	
		dialogBuilder.setIcon(R.drawable.biblia);
		dialogBuilder.setPositiveButton(getString(R.string.continuar), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int i) {
				try {
					// First tries the store app's own link scheme. If that throws, it opens the
					// web details page limited to the store package, and if that also throws it
					// shows the errorBusqueda toast.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AppKeys.PRO_PACKAGE_NAME)));
				} catch (Exception e) {
					try {
						final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + AppKeys.PRO_PACKAGE_NAME));
						intent.setPackage("com.android.vending");
						startActivity(intent);
					} catch (Exception e2) {
						showToast(getString(R.string.errorBusqueda));
					}
				}
			}
		});
		dialogBuilder.setNegativeButton(getString(R.string.cancelar), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int i) {
				// Cancels the dialog without opening anything.
				dialog.cancel();
			}
		});
		return dialogBuilder.create();
	}
	
	
	
}
