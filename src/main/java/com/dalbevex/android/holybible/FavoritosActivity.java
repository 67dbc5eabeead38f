/*
 * Shows the saved favorite verses in an expandable list grouped by book, and lets the user open a
 * verse, delete one or all favorites, change the font size, or open a store listing. onCreate
 * loads the books, then reloadFavorites rebuilds the whole list from the stored favorite keys and
 * replaces the adapter. The same rebuild runs on resume, after each deletion and after each font
 * size change. Favorites live as keys read and written through FontSizeHelper; each dialog that
 * changes them saves the new key list first and then reloads. The menu actions can be reached from
 * the options menu and from a popup behind an overflow button, whose row positions must match the
 * text and icon order built in setupOverflowButton.
 */
package com.dalbevex.android.holybible;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.ExpandableListView;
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
import o.FavoriteKeyComparator;
import o.AppKeys;
import o.FontSizeHelper;
import o.FavoritesAdapter;
import o.BibleLoader;
import o.Chapter2;
import o.ThemeColors;

public class FavoritosActivity extends Activity {

	private ExpandableListView favoritesList;
	/**
	 * Flat list of the verses loaded by the last reload; in the shown code it only decides whether
	 * the empty-list text is shown.
	 */
	private ArrayList<Verse> favorites;
	/**
	 * Kept so openVerse can turn a group and child position back into a Verse; every reload
	 * replaces it.
	 */
	private FavoritesAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lista_versiculos_favoritos);
		favoritesList = findViewById(R.id.expandable_list);
		// Books must be loaded before reloadFavorites, which looks up each favorite's book with
		// BibleLoader.findBook.
		BibleLoader.loadBooks(this.getResources(), getApplicationContext(),
				false, true, true);
		reloadFavorites();
		FontSizeHelper.applyFontSize(getApplicationContext(),
				findViewById(android.R.id.content));
		favoritesList
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						openVerse(groupPosition, childPosition);
						// Returning false leaves the list's default click handling in place after
						// the verse is opened.
						return false;
					}
				});
		favoritesList
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					public boolean onItemLongClick(AdapterView<?> arg0,
							View arg1, int posicion, long arg3) {
						// The position is the flat row position in the list, so group header rows
						// are counted too.
						deleteFavoriteAt(posicion);
						// Returning true consumes the long press so it is not also handled as a
						// click.
						return true;
					}
				});
		this.setupOverflowButton();
		applyColorTheme();
	}

	/**
	 * Looks up the row's item through the list's flat adapter; if that item is not a Verse, the
	 * cast throws, the exception is swallowed and no dialog appears.
	 */
	protected final void deleteFavoriteAt(int posicion) {
		try {
			showDeleteDialog((Verse) this.favoritesList.getAdapter().getItem(posicion));
		} catch (Exception e) {
		}

	}

	private void showDeleteDialog(Verse verse) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.eliminarFavorito));
		String text = verse.getText();
		try {
			// Long verses are cut to their first 20 characters, so a 150-character verse shows 20
			// characters followed by "... ?"; a verse of 20 characters or fewer is shown whole.
			if (text.length() > 20)
				text = verse.getText().substring(0, 20);
		} catch (Exception e) {
			text = verse.getText();
		}
		builder.setMessage(getString(R.string.deseaeliminarfavorito) + " "
				+ text + "... ?");
		// Must match the format of the stored favorite keys or removeFavorite finds nothing;
		// book key B, chapter 3, verse 16 gives B, KEY_SEPARATOR, 3, KEY_SEPARATOR, 16.
		final String key = verse.getBookKey() + AppKeys.KEY_SEPARATOR
				+ verse.getChapterNumber()
				+ AppKeys.KEY_SEPARATOR
				+ verse.getVerseNumber();
		builder.setPositiveButton(getString(R.string.eliminar),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Rereads the stored keys instead of using the in-memory list, so the
						// removal applies to what is currently saved; it then saves and reloads so
						// the list and count reflect the deletion.
						ArrayList<String> favoriteKeys = FontSizeHelper
								.getFavorites(getApplicationContext());
						favoriteKeys = FontSizeHelper.removeFavorite(key,
								favoriteKeys);
						FontSizeHelper.saveFavorites(
								getApplicationContext(), favoriteKeys);
						reloadFavorites();
					}
				});
		builder.setNegativeButton(getString(R.string.cancelar),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.show();
	}

	protected void onResume() {
		super.onResume();
		// Reloads so favorites added or removed in other screens appear on return; on first launch
		// this runs after the reload in onCreate.
		reloadFavorites();
	}

	/**
	 * Sorts the stored keys with FavoriteKeyComparator, loads each verse and groups verses by book
	 * number, one Chapter2 per book in order of first appearance. For example, keys for book 1
	 * verse 3, book 2 verse 1 and book 1 verse 5 give groups [book 1: v3, v5] and [book 2: v1],
	 * with a count of 3.
	 */
	private void reloadFavorites() {

		this.favorites = new ArrayList<Verse>();

		ArrayList<Chapter2> chapters = new ArrayList<Chapter2>();
		ArrayList<String> favoriteKeys = FontSizeHelper
				.getFavorites(getApplicationContext());
		Collections.sort(favoriteKeys, new FavoriteKeyComparator());
		Verse carga = null;
		String key;
		Book book;
		boolean encontrado = false;
		Chapter2 chapter;
		// Counts verses placed into a group; a verse added to favorites whose book lookup then
		// throws stays in favorites but is not counted.
		int cantidad = 0;
		for (Iterator<String> iterator = favoriteKeys.iterator(); iterator.hasNext();) {
			encontrado = false;
			key = iterator.next();
			// Any exception for one key skips only that key; the remaining keys are still
			// processed.
			try {
				carga = FontSizeHelper.loadVerse(key, getApplicationContext(),
						getResources());
				if (carga != null) {
					favorites.add(carga);
					book = BibleLoader.findBook(carga.getBookKey());
					// Built for each verse but only kept when no existing group has the same book
					// number.
					chapter = new Chapter2(book.getNumber());
					// Linear search over the groups built so far; the first group with a matching
					// book number receives the verse.
					for (Iterator<Chapter2> chapterIter = chapters.iterator(); chapterIter
							.hasNext();) {
						Chapter2 c = chapterIter.next();
						if (c.getBookNumber() == chapter.getBookNumber()) {
							encontrado = true;
							c.getVerses().add(carga);
							cantidad++;
							break;
						}
					}
					if (!encontrado) {
						cantidad++;
						chapter.getVerses().add(carga);
						chapters.add(chapter);
					}
				}
			} catch (Exception e) {
			}
		}
		// A new adapter on every reload, so the list always shows exactly the grouping just built.
		FavoritesAdapter listAdapter = new FavoritesAdapter(this, chapters);
		this.adapter = listAdapter;
		favoritesList.setAdapter(listAdapter);
		TextView noResultadosFavoritos = findViewById(R.id.textoNoResultadosFavoritos);
		if (favorites.size() > 0)
			noResultadosFavoritos.setVisibility(View.GONE);
		else
			noResultadosFavoritos.setVisibility(View.VISIBLE);
		TextView title = findViewById(R.id.textoArribaListaVersiculos);
		title.setText(R.string.favoritos);
		// Appends the count to the label, for example " (3)" for three grouped verses.
		title.setText(title.getText() + " (" + cantidad + ")");
		// Reapplied after the adapter is replaced so the new list also gets the theme colours.
		applyColorTheme();
	}

	/**
	 * Maps the list position to a verse through the current adapter and passes its book key,
	 * chapter, verse and a chapter title to VersiculosLibroActivity.
	 */
	protected final void openVerse(int groupPosition, int childPosition) {
		Verse verse = this.adapter.getChild(groupPosition, childPosition);
		Bundle data = new Bundle();
		data.putString(AppKeys.KEY_CHAPTER_TITLE, getString(R.string.capitulo) + " " + verse.getChapterNumber());
		data.putString(AppKeys.KEY_BOOK, verse.getBookKey());
		data.putInt(AppKeys.KEY_CHAPTER, verse.getChapterNumber());
		data.putInt(AppKeys.KEY_VERSE, verse.getVerseNumber());
		Intent intent = new Intent(this, VersiculosLibroActivity.class);
		intent.putExtras(data);
		startActivity(intent);
	}

	public void funcionIrAHome(View v) {
		goHome(v.getContext());
	}

	private void goHome(Context context) {
		Intent nuevoIntent = new Intent(context, HolyBibleActivity.class);
		// CLEAR_TOP finishes the activities above an existing HolyBibleActivity in the task, so
		// the user returns to it instead of stacking a new one.
		nuevoIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(nuevoIntent);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_favoritos, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_aumentar_letra:
			// Steps the size by 1; false means the limit is reached, so only a toast is shown and
			// nothing reloads.
			if (FontSizeHelper.increaseFontSize(getApplicationContext(), 1)) {
				showToast(getString(R.string.fuenteaumentada));
				reloadFavorites();
			} else {
				showToast(getString(R.string.tamanhomaximo));
			}
			return true;
			
		case R.id.menu_disminuir_letra:
			if (FontSizeHelper.decreaseFontSize(getApplicationContext(), 1)) {
				showToast(getString(R.string.fuentedisminuida));
				reloadFavorites();
			} else {
				showToast(getString(R.string.tamanhominimo));
			}
			return true;
			
		case R.id.menu_reiniciar_letra:
			// When the reset returns false, no toast is shown and nothing reloads.
			if (FontSizeHelper.resetFontSize(getApplicationContext(), AppKeys.DEFAULT_FONT_SIZE)) {
				showToast(getString(R.string.fuentereiniciada));
				reloadFavorites();
			}
			return true;
			
		case R.id.eliminartodosfavoritos:
			this.createDeleteAllDialog().show();
			return true;
			
		case R.id.menu_comprar_pro:
			this.createBuyProDialog().show();
			return true;
			
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private AlertDialog createDeleteAllDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(getString(R.string.eliminarFavorito));
		builder.setMessage(getString(R.string.deseaeliminartodos));
		builder.setPositiveButton(getString(R.string.eliminar),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Clears all stored keys; the reload then shows the empty-list text and a
						// count of 0.
						FontSizeHelper.clearFavorites(getApplicationContext());
						showToast(getString(R.string.favoritoseliminados));
						reloadFavorites();

					}
				});
		builder.setNegativeButton(getString(R.string.cancelar),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		return builder.create();
	}

	/**
	 * Builds the popup rows once; each click on the overflow button inflates a new popup that
	 * shares these rows.
	 */
	private void setupOverflowButton() {
		String[] textos = new String[5];
		textos[0] = getString(R.string.menuZoomMas);
		textos[1] = getString(R.string.menuZoomMenos);
		textos[2] = getString(R.string.menuZoomReiniciar);
		textos[3] = getString(R.string.eliminartodosfavoritos);
		textos[4] = getString(R.string.menuComprarPro);
		int[] iconos = new int[5];
		iconos[0] = R.drawable.massel;
		iconos[1] = R.drawable.menossel;
		iconos[2] = R.drawable.resetletra;
		iconos[3] = R.drawable.borraremergente;
		iconos[4] = R.drawable.emergentepro;
		final ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		// Index i must line up across both arrays, and with the positions handled in the click
		// switch below.
		for (int i = 0; i < textos.length; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("texto1", textos[i]);
			// "ign" is not in the from keys, so SimpleAdapter never binds it.
			map.put("ign", "");
			// The drawable id is stored as a string; SimpleAdapter sets an ImageView from a string
			// by parsing it as a resource id.
			map.put("icono1", Integer.toString(iconos[i]));
			rows.add(map);
		}
		final String[] from = { "icono1", "texto1" };
		final int[] to = { R.id.icono1, R.id.texto1 };
		ImageButton button = findViewById(R.id.botonPuntosListaFavoritos);
		button.setOnClickListener(new View.OnClickListener() {

			@SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
			public final void onClick(View v) {

				LayoutInflater layoutInflater = (LayoutInflater) getBaseContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View popupView = layoutInflater.inflate(R.layout.emergente,
						null);
				// Both sides wrap their content; true makes the popup focusable so it takes
				// key and touch input before the activity does.
				final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, true);

				ListView list = popupView
						.findViewById(R.id.listView1);
				list.setAdapter(new SimpleAdapter(getBaseContext(), rows, R.layout.elementopopup, from, to));
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int posicion, long arg3) {
						boolean b;
						switch (posicion) {
						case 0: // Aumentar fuente
							b = FontSizeHelper.increaseFontSize(
									getApplicationContext(), 1);
							if (b) {
								showToast(getString(R.string.fuenteaumentada));
								reloadFavorites();
							} else {
								showToast(getString(R.string.tamanhomaximo));
							}
							break;
						case 1: // Reducir fuente
							b = FontSizeHelper.decreaseFontSize(
									getApplicationContext(), 1);
							if (b) {
								showToast(getString(R.string.fuentedisminuida));
								reloadFavorites();
							} else
								showToast(getString(R.string.tamanhominimo));
							break;
						case 2: // Tamanio standart								
							b = FontSizeHelper
									.resetFontSize(getApplicationContext(),
											AppKeys.DEFAULT_FONT_SIZE);
							if (b) {
								showToast(getString(R.string.fuentereiniciada));
								reloadFavorites();
							}
							break;
						case 3: // Eliminar todos los favoritos								
							createDeleteAllDialog().show();
							break;
						case 4: // Comprar version premium							
							createBuyProDialog().show();
							break;
						default:
							break;
						}
						// Runs after every item, including those that open a dialog, so the popup
						// never stays open behind it.
						popupWindow.dismiss();
					}
				});
				popupWindow.setOutsideTouchable(true);
				popupWindow.setTouchable(true);
				// A background drawable is set because on older Android versions a PopupWindow
				// only handles outside touches and dismissal when it has one.
				popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				popupWindow.setTouchInterceptor(new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						// Outside touches dismiss the popup and are consumed; all other events go
						// to the popup as usual.
						if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
							popupWindow.dismiss();
							return true;
						}
						return false;
					}
				});
				// UNSPECIFIED specs let the list report its natural width
				// and the popup is sized to the widest row rather than the screen.
				list.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
				popupWindow.setWidth(list.getMeasuredWidth());
				// The popup is anchored below the button; the horizontal offset comes from AppKeys
				// and the vertical one from an integer resource.
				popupWindow.showAsDropDown(v, AppKeys.POPUP_OFFSET_X, getBaseContext()
						.getResources().getInteger(R.integer.paddingpopout));
			}
		});
	}

	public final void showToast(final String message) {
		// Posts to the UI thread so the toast can be requested from any thread.
		runOnUiThread(new Runnable() {

			public final void run() {
				Toast.makeText(FavoritosActivity.this, message,
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Takes every colour through ThemeColors and runs on create and after each reload, since the
	 * reload replaces the adapter.
	 */
	private void applyColorTheme() {
		findViewById(R.id.layoutMedioListaVersiculosFavoritos)
				.setBackgroundColor(
						ThemeColors.getColor(this, R.color.fondo_texto_dia));
		findViewById(R.id.relativeListaFavoritos).setBackgroundColor(
				ThemeColors.getColor(this, R.color.fondo_texto_dia));
		((TextView) findViewById(R.id.textoNoResultadosFavoritos))
				.setTextColor(ThemeColors.getColor(this, R.color.color_texto_dia));
		this.favoritesList.setDivider(new ColorDrawable(ThemeColors.getColor(this,
				R.color.divider_dia)));
		this.favoritesList.setChildDivider(new ColorDrawable(ThemeColors
				.getColor(this, R.color.divider_dia)));
		this.favoritesList.setGroupIndicator(ThemeColors.getDrawable(this,
				R.drawable.expander_group_holo_light));
		// Set after the dividers because ListView.setDivider resets the height to the drawable's
		// intrinsic height, which a ColorDrawable lacks.
		this.favoritesList.setDividerHeight(1);
	}

	private AlertDialog createBuyProDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(getString(R.string.googleplay));
		builder.setMessage(new SpannableString(getApplicationContext().getString(R.string.vaaserpro)));
		builder.setIcon(R.drawable.biblia);
		builder.setPositiveButton(getString(R.string.continuar),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// Tries the store URI scheme first; startActivity throws when no app
						// handles it, which triggers the web URL fallback.
						try {
							startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("market://details?id="
											+ AppKeys.PRO_PACKAGE_NAME)));
						} catch (Exception anfe) {
							try {
								Intent intent = new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("https://play.google.com/store/apps/details?id="
												+ AppKeys.PRO_PACKAGE_NAME));
								// Pins the fallback intent to that package; if it is missing, the
								// second startActivity throws and an error toast is shown instead.
								intent.setPackage("com.android.vending");
								startActivity(intent);
							} catch (Exception anfe1) {
								showToast(getString(R.string.errorBusqueda));
							}
						}
					}
				});
		builder.setNegativeButton(getString(R.string.cancelar),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		return builder.create();
	}
}
