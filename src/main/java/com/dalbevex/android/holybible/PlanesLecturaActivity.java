/*
 * Shows a list of reading plans that BibleLoader loads into a PlanAdapter. Tapping a plan that has
 * days opens DiasPlanActivity; tapping one with no days offers the paid version in a dialog.
 * Font-size changes come from the options menu or from a popup menu, and each success rebuilds the
 * adapter so the rows take the new size. onSaveInstanceState records the scroll position both in
 * the bundle and in two fields. onRestart reloads the plans and restores that position from the
 * fields. onCreate must set listView before anything else runs, because the adapter, theme and
 * list helpers all read it.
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
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import o.AppKeys;
import o.Book2;
import o.BibleLoader;
import o.FontSizeHelper;
import o.ThemeColors;
import o.PlanAdapter;

public class PlanesLecturaActivity extends Activity {
	private ListView listView;

	/**
	 * Integer.MIN_VALUE marks "no position saved". onRestart restores the scroll only when both
	 * fields are above it, so both must be written together.
	 */
	private int savedTopOffset = Integer.MIN_VALUE;
	private int savedFirstPosition = Integer.MIN_VALUE;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lista_planes);

		// Resets the sentinels on every create, so a position counts as saved only after
		// onSaveInstanceState has run on this instance. The bundle passed in here is not read
		// back.
		savedFirstPosition = Integer.MIN_VALUE;
		savedTopOffset = Integer.MIN_VALUE;

		listView = findViewById(R.id.listViewListaPlanes);
		// The clicked position indexes straight into the current adapter in openPlan. It stays
		// valid only while the adapter is not swapped between the click and the lookup.
		listView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				openPlan(pos);
			}
		});

		setPlanAdapter(new PlanAdapter(PlanesLecturaActivity.this,
				BibleLoader.loadPlans(getResources(), this)));

		// Applies the stored font size to the whole content view, not just the list rows.
		FontSizeHelper.applyFontSize(getApplicationContext(),
				findViewById(android.R.id.content));

		// applyDayTheme reads listView through getListView, so it has to come after the
		// findViewById above.
		setupPopupMenu();
		applyDayTheme();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Captures the first visible row and the pixel offset of its top edge. For example, row 2
		// scrolled 20px under the top edge gives position 2 and offset -20. setSelectionFromTop(2,
		// -20) later reproduces exactly that view.
		final int currentFirstVisiblePosition = getListView()
				.getFirstVisiblePosition();
		final View firstView = getListView().getChildAt(0);

		// getChildAt(0) is null when the list has no rows laid out yet, so the offset falls back
		// to 0.
		final int topOffset = (null == firstView) ? 0 : firstView.getTop();
		outState.putInt(AppKeys.KEY_LIST_POSITION, currentFirstVisiblePosition);
		outState.putInt(AppKeys.KEY_LIST_TOP, topOffset);
		// Copied into fields because onRestart reads these fields, not the bundle.
		savedFirstPosition = currentFirstVisiblePosition;
		savedTopOffset = topOffset;

		super.onSaveInstanceState(outState);
	}

	/**
	 * A plan with an empty day list counts as locked and gets the limit dialog. Otherwise only the
	 * plan's name and subtitle are passed on, so DiasPlanActivity has to look the plan up again by
	 * name.
	 */
	protected final void openPlan(int position) {
		final Book2 plan = (Book2) getListAdapter().getItem(position);
		if (plan.getDays().size() > 0) {
			final Bundle bundle = new Bundle();
			bundle.putString(AppKeys.KEY_PLAN, plan.getName());
			bundle.putString(AppKeys.KEY_SUBTITLE, plan.getSubtitle());
			final Intent intent = new Intent(this, DiasPlanActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		} else {
			createLimitDialog().show();
		}
	}

	@Override
	public void onRestart() {
		super.onRestart();
		// Setting a new adapter puts the list back at its start. The saved position is therefore
		// applied after the rebuild, not before it.
		setPlanAdapter(new PlanAdapter(PlanesLecturaActivity.this,
				BibleLoader.loadPlans(getResources(), this)));
		if ((savedFirstPosition > Integer.MIN_VALUE)
				&& (savedTopOffset > Integer.MIN_VALUE)) {
			// Any exception from restoring is swallowed, which leaves the list at its start
			// instead of stopping the restart.
			try {
				getListView().setSelectionFromTop(savedFirstPosition,
						savedTopOffset);
			} catch (Exception e) {
			}
		}
		applyDayTheme();
	}

	// Funcion que permite ir a la pantalla principal
	public void funcionIrAHome(View v) {
		startHomeActivity(v.getContext());
	}

	/**
	 * CLEAR_TOP finishes every activity above an existing HolyBibleActivity in the task and brings
	 * that one forward, instead of stacking a second copy.
	 */
	private void startHomeActivity(Context context) {
		Intent intent = new Intent(context, HolyBibleActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	// Se llama cuando se pulsa la tecla search del dispositivo
	@Override
	public boolean onSearchRequested() {
		// The app search data marks neither testament, an empty plan and title, no chapter, and
		// day mode on. The search is aimed at this activity's component. It returns false only
		// when the search service is unavailable.
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		if (null != searchManager) {
			Bundle bundle = new Bundle();
			bundle.putBoolean(AppKeys.KEY_OLD_TESTAMENT, false);
			bundle.putBoolean(AppKeys.KEY_NEW_TESTAMENT, false);
			bundle.putString(AppKeys.KEY_PLAN, "");
			bundle.putString(AppKeys.KEY_SEARCH_TITLE, "");
			bundle.putInt(AppKeys.KEY_DAY_NUMBER, AppKeys.NO_CHAPTER);
			bundle.putBoolean(AppKeys.KEY_DAY_MODE, true);
			ComponentName name = new ComponentName(this,
					PlanesLecturaActivity.class);
			searchManager.startSearch(null, false, name, bundle, false);
			return true;
		}
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_recomendar, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		// Increase and decrease rebuild the adapter only when the helper reports a change;
		// otherwise the toast says the limit was reached. Reset shows a toast only on success.
		// Every handled item returns true, and anything else goes to the superclass.
		switch (item.getItemId()) {
		case R.id.menu_aumentar_letra:
			if (FontSizeHelper.increaseFontSize(getApplicationContext(), 1)) {
				showToast(getString(R.string.fuenteaumentada));
				setPlanAdapter(new PlanAdapter(PlanesLecturaActivity.this,
						BibleLoader.loadPlans(getResources(), this)));
			} else {
				showToast(getString(R.string.tamanhomaximo));
			}
			result = true;
			break;
		case R.id.menu_disminuir_letra:
			if (FontSizeHelper.decreaseFontSize(getApplicationContext(), 1)) {
				showToast(getString(R.string.fuentedisminuida));
				setPlanAdapter(new PlanAdapter(PlanesLecturaActivity.this,
						BibleLoader.loadPlans(getResources(), this)));
			} else {
				showToast(getString(R.string.tamanhominimo));
			}
			result = true;
			break;
		case R.id.menu_reiniciar_letra:
			if (FontSizeHelper.resetFontSize(getApplicationContext(),
					AppKeys.DEFAULT_FONT_SIZE)) {
				showToast(getString(R.string.fuentereiniciada));
				setPlanAdapter(new PlanAdapter(PlanesLecturaActivity.this,
						BibleLoader.loadPlans(getResources(), this)));
			}
			result = true;
			break;
		case R.id.menu_comprar_pro:
			createPurchaseDialog().show();
			result = true;
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}

	private void setupPopupMenu() {

		// opciones and iconos are matched by index, and each row's position is also the case
		// number in the popup's click switch. Reordering one of them means reordering all three.
		String[] opciones = { getString(R.string.busqueda),
				getString(R.string.menuZoomMas),
				getString(R.string.menuZoomMenos),
				getString(R.string.menuZoomReiniciar),
				getString(R.string.menuComprarPro) };
		final int[] iconos = { R.drawable.buscaremergente, R.drawable.massel,
				R.drawable.menossel, R.drawable.resetletra,
				R.drawable.emergentepro };
		final ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> temp;
		for (int i = 0; i < opciones.length; i++) {
			temp = new HashMap<String, String>();
			temp.put("texto1", opciones[i]);
			temp.put("ign", "");
			// The icon resource id is stored as a string; SimpleAdapter parses a numeric string
			// bound to an ImageView as a resource id.
			temp.put("icono1", Integer.toString(iconos[i]));
			list.add(temp);
		}
		final String[] from = { "icono1", "texto1" };
		final int[] to = { R.id.icono1, R.id.texto1 };

		// Evento cuando pulsamos en el botón de la lista de opciones
		final ImageButton ib = findViewById(R.id.botonPuntosListaPlanes);
		ib.setOnClickListener(new OnClickListener() {

			@SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
			@Override
			public void onClick(View v) {

				LayoutInflater inflater = (LayoutInflater) getBaseContext()
						.getSystemService(LAYOUT_INFLATER_SERVICE);
				View layout = inflater.inflate(R.layout.emergente, null);
				// The last argument makes the popup focusable, so it takes key and touch focus
				// while shown.
				final PopupWindow pw = new PopupWindow(layout,
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						true);
				final ListView lv = layout
						.findViewById(R.id.listView1);
				lv.setAdapter(new SimpleAdapter(getBaseContext(), list,
						R.layout.elementopopup, from, to));

				lv.setOnItemClickListener(new OnItemClickListener() {
					public void onItemClick(AdapterView<?> a, View v, int i,
							long id) {
						// i is the row position, which matches the order of the opciones array
						// built above.
						switch (i) {
						case 0: // Buscar
							onSearchRequested();
							break;
						case 1: // Aumentar letra
							if (FontSizeHelper.increaseFontSize(
									getApplicationContext(), 1)) {
								showToast(getString(R.string.fuenteaumentada));
								setPlanAdapter(new PlanAdapter(
										PlanesLecturaActivity.this,
										BibleLoader.loadPlans(getResources(), PlanesLecturaActivity.this)));
							} else {
								showToast(getString(R.string.tamanhomaximo));
							}
							break;
						case 2: // Disminuir letra
							if (FontSizeHelper.decreaseFontSize(
									getApplicationContext(), 1)) {
								showToast(getString(R.string.fuentedisminuida));
								setPlanAdapter(new PlanAdapter(
										PlanesLecturaActivity.this,
										BibleLoader.loadPlans(getResources(), PlanesLecturaActivity.this)));
							} else {
								showToast(getString(R.string.tamanhominimo));
							}
							break;
						case 3: // Reiniciar tamanho letra
							if (FontSizeHelper.resetFontSize(
									getApplicationContext(),
									AppKeys.DEFAULT_FONT_SIZE)) {
								showToast(getString(R.string.fuentereiniciada));
								setPlanAdapter(new PlanAdapter(
										PlanesLecturaActivity.this,
										BibleLoader.loadPlans(getResources(), PlanesLecturaActivity.this)));
							}
							break;
						case 4: // Comprar version PRO
							createPurchaseDialog().show();
							break;
						default:
							break;
						}
						// The popup closes after any row, including positions outside the five
						// handled cases.
						pw.dismiss();
					}
				});

				// Outside-touchable is what lets the interceptor below receive ACTION_OUTSIDE; the
				// transparent background keeps the popup's own layout visible.
				pw.setOutsideTouchable(true);
				pw.setTouchable(true);

				pw.setBackgroundDrawable(new ColorDrawable(
						android.graphics.Color.TRANSPARENT));
				pw.setTouchInterceptor(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
							pw.dismiss();
							return true;
						}
						return false;
					}
				});

				// Measuring with UNSPECIFIED gives the list its natural width. The popup is sized
				// to fit the widest row instead of wrapping text.
				lv.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
				pw.setWidth(lv.getMeasuredWidth());

				// Anchors the popup below the button, shifted by the configured horizontal offset
				// and the vertical padding resource.
				pw.showAsDropDown(ib, AppKeys.POPUP_OFFSET_X, getBaseContext()
						.getResources().getInteger(R.integer.paddingpopout));
			}
		});

	}

	// Creación del objeto Toast y presentación
	public void showToast(final String text) {
		// Posts to the UI thread, so showToast can be called from any thread.
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(PlanesLecturaActivity.this, text,
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Paints both layouts and the divider in the day colours, then fixes the divider at 1px.
	 */
	private void applyDayTheme() {
		final ListView list = getListView();
		findViewById(R.id.layoutMedioListaPlanes).setBackgroundColor(
				ThemeColors.getColor(this, R.color.fondo_texto_dia));
		findViewById(R.id.relativeListaPlanes).setBackgroundColor(
				ThemeColors.getColor(this, R.color.fondo_texto_dia));
		list.setDivider(new ColorDrawable(ThemeColors.getColor(this,
				R.color.divider_dia)));
		// setDivider resets the divider height from the drawable, and a ColorDrawable has no
		// intrinsic height. The height must therefore be set after the divider.
		list.setDividerHeight(1);
	}

	/**
	 * Builds a new dialog on each call. Buy chains into the purchase dialog and cancel just
	 * closes.
	 */
	private AlertDialog createLimitDialog() {

		final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle(getString(R.string.limitacion));
		alertDialog.setMessage(getString(R.string.limitacionplanes));
		alertDialog.setIcon(R.drawable.iconocabecera);
		alertDialog.setPositiveButton(getString(R.string.comprar),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						createPurchaseDialog().show();
					}
				});
		alertDialog.setNegativeButton(getString(R.string.cancelar),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		return alertDialog.create();
	}

	private AlertDialog createPurchaseDialog() {

		final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle(getString(R.string.googleplay));
		SpannableString mensaje = new SpannableString(getApplicationContext()
				.getString(R.string.vaaserpro));
		alertDialog.setMessage(mensaje);
		alertDialog.setIcon(R.drawable.biblia);
		alertDialog.setPositiveButton(getString(R.string.continuar),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Tries the market: scheme first. If nothing handles it, startActivity
						// throws and the https store page is retried, limited to the Play Store
						// package. If that also fails, only a toast is shown.
						try {
							startActivity(new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("market://details?id="
											+ AppKeys.PRO_PACKAGE_NAME)));
						} catch (Exception e) {
							try {
								startActivity(new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("https://play.google.com/store/apps/details?id="
												+ AppKeys.PRO_PACKAGE_NAME))
										.setPackage("com.android.vending"));
							} catch (Exception e2) {
								showToast(getString(R.string.errorBusqueda));
							}
						}
					}
				});
		alertDialog.setNegativeButton(getString(R.string.cancelar),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		return alertDialog.create();
	}

	private void setPlanAdapter(PlanAdapter adapter) {
		listView.setAdapter(adapter);
	}

	/**
	 * getListView and getListAdapter both read listView, so they work only after onCreate has
	 * assigned it.
	 */
	private ListView getListView() {
		return listView;
	}

	private ListAdapter getListAdapter() {
		return listView.getAdapter();
	}
}
