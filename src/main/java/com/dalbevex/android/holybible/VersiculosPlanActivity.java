/*
 * Shows one day of a reading plan as a list of verses. The user can swipe between days, long-press
 * a verse to favorite, copy or share it, and open an overflow popup for search, font size,
 * purchase and settings. An optional adaptive banner ad sits in the footer. The fields
 * chapterNumber (the 1-based day), bookName and currentChapter are shared by onCreate, the two
 * day-navigation methods, search and the verse menu. Each time the adapter is replaced, the list
 * scroll can be saved first into firstVisiblePosition and scrollTop and restored afterward.
 * onCreate must pick the day before anything indexes the plan's days, and onPause records the
 * reading position each time the screen is left.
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
import android.graphics.Insets;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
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

import o.Chapter;
import o.Book2;
import o.Verse;
import o.AppKeys;
import o.FlingEvent;
import o.FontSizeHelper;
import o.VerseAdapter;
import o.BibleLoader;
import o.ThemeColors;

public class VersiculosPlanActivity extends Activity {
	/**
	 * 1-based day within the plan, and -1 until onCreate reads it. Every lookup uses chapterNumber
	 * - 1, so day 1 is getDays().get(0).
	 */
	private int chapterNumber = -1;
	private String chapterTitle = "";
	private String bookName = "";
	/**
	 * 1-based verse to scroll to on open. onCreate selects row selectedVerse - 1.
	 */
	private int selectedVerse;
	private Chapter currentChapter;
	private ListView verseList;
	private GestureDetector gestureDetector;
	/**
	 * Set while the verse menu is built and read by its click listener to choose between removing
	 * and adding the favorite. The menu label and the action therefore agree with the state at the
	 * moment the menu opened.
	 */
	private boolean verseWasFavorite;
	/**
	 * Adapter position of the top visible row, captured before the adapter is replaced so
	 * setSelectionFromTop can put the list back where it was.
	 */
	private int firstVisiblePosition;
	/**
	 * Pixel offset of the top visible row's top edge. It is 0 when the list has no child views.
	 */
	private int scrollTop;
	/**
	 * Stays null when no banner was created (pro users or ads disabled), which is why every
	 * lifecycle method checks it before use.
	 */
	private AdView adView;
	private LinearLayout footerLayout;

	/**
	 * Saved state takes priority over the launching intent, so a day reached by swiping survives
	 * recreation. If the intent has no extras, getExtras returns null and the first getInt throws.
	 * The catch then opens the home screen, finishes, and returns before any field is used.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lista_versiculos_plan_adaptativo);

		if (savedInstanceState != null) {
			chapterNumber = savedInstanceState.getInt(AppKeys.KEY_DAY_NUMBER);
			chapterTitle = savedInstanceState.getString(AppKeys.KEY_DAY_TITLE);
			bookName = savedInstanceState.getString(AppKeys.KEY_PLAN);
			selectedVerse = savedInstanceState.getInt(AppKeys.KEY_VERSE);
		} else {
			try {
				Bundle extras = getIntent().getExtras();
				chapterNumber = extras.getInt(AppKeys.KEY_DAY_NUMBER);
				chapterTitle = extras.getString(AppKeys.KEY_DAY_TITLE);
				bookName = extras.getString(AppKeys.KEY_PLAN);
				selectedVerse = extras.getInt(AppKeys.KEY_VERSE);
			} catch (Exception e) {
				openHome(getApplicationContext());
				finish();
				return;
			}
		}

		verseList = this.findViewById(R.id.listViewVersiculosPlan);
		// The plan is loaded and the day requested from the loader before days are indexed.
		// currentChapter then comes from the 1-based chapterNumber, so day 3 reads index 2.
		Book2 book = BibleLoader.loadPlan(bookName, getResources(), this);
		BibleLoader.loadPlanDay(bookName, chapterNumber, this, getResources());
		currentChapter = book.getDays().get(chapterNumber - 1);
		TextView headerText = findViewById(R.id.textoArribaListaVersiculosPlan);
		TextView bookText = findViewById(R.id.textoNombreLibro);
		bookText.setText(bookName);
		// A title "Day 3" on a chapter with 12 verses shows as "Day 3 (12 " plus the verses word
		// plus ")".
		headerText.setText(chapterTitle +
			" (" +
			currentChapter.getVerseCount() +
			" " +
			this.getString(R.string.versiculos) +
			")");

		setVerseAdapter(new VerseAdapter(this, currentChapter.getVerses(), true));

		ViewConfiguration vc = ViewConfiguration.get(this);
		float multiplier = FontSizeHelper.getSwipeMultiplier(this);
		// Swipe thresholds grow with the user's swipe multiplier. For example, a paging slop of 32
		// px and multiplier 1.5 give touchSlop 48 and flingThreshold 96. A minimum fling velocity
		// of 50 becomes 75.
		final float touchSlop = vc.getScaledPagingTouchSlop() * multiplier;
		final float minVelocity = vc.getScaledMinimumFlingVelocity() * multiplier;
		final float flingThreshold = 2 * touchSlop;

		GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				try {
					FlingEvent e = new FlingEvent(e1, e2, velocityX, velocityY, touchSlop, minVelocity, flingThreshold);
					// The first swipe only shows a hint dialog instead of changing the chapter
					if (e.isSwipeToPrevious()) {
						// The hint flag is written before the dialog shows and is shared by both
						// directions. Only the very first swipe in either direction is turned into
						// the hint, and every later swipe navigates.
						if (!FontSizeHelper.isSwipeHintShown(VersiculosPlanActivity.this)) {
							FontSizeHelper.setSwipeHintShown(VersiculosPlanActivity.this, true);
							createSwipeHintDialog().show();
							return true;
						}
						// Passing null is harmless because funcionCapAnterior never reads its View
						// argument; the same goes for funcionCapSiguiente below.
						funcionCapAnterior(null);
					} else if (e.isSwipeToNext()) {
						if (!FontSizeHelper.isSwipeHintShown(VersiculosPlanActivity.this)) {
							FontSizeHelper.setSwipeHintShown(VersiculosPlanActivity.this, true);
							createSwipeHintDialog().show();
							return true;
						}
						funcionCapSiguiente(null);
					}
				} catch (Exception e) {
					// nada
				}
				return false;
			}
		};
		gestureDetector = new GestureDetector(this, gestureListener);

		final ListView verseListView = getVerseList();
		// Converts the 1-based verse to a 0-based row, so verse 5 selects row 4.
		verseListView.setSelection(selectedVerse - 1);
		verseListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Returning true consumes the long press so it is not also handled as a click.
				showVerseMenuAt(view, position);
				return true;
			}
		});
		verseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		verseListView.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// When the detector reports an event handled, the list's own touch handling is
				// skipped for that event. Otherwise normal scrolling and item taps still happen.
				return gestureDetector.onTouchEvent(event);
			}
		});

		// Font size is applied to the whole content view once the views exist. The overflow button
		// and the theme colors are wired afterward.
		FontSizeHelper.applyFontSize(this.getApplicationContext(), this.findViewById(android.R.id.content));
		setupOverflowMenu();
		applyTheme();

		footerLayout = findViewById(R.id.layoutFooterListaVersiculosPlan);
		// The banner is built only for non-pro users with ads enabled. post delays it until the
		// footer is attached, after onCreate has returned.
		if (!FontSizeHelper.isPro(getApplicationContext())
			&& FontSizeHelper.isAdsEnabled(getApplicationContext())) {
			footerLayout.post(new Runnable() {
				@Override
				public void run() {
					loadAdBanner();
				}
			});
		}
	}

	/**
	 * Builds the banner, puts it in place of the footer's children, sizes both the banner and the
	 * footer, then asks for an ad only if canRequestAds allows it. The ad size must be set before
	 * loadAd is called.
	 */
	private void loadAdBanner() {
		adView = new AdView(this);
		adView.setAdUnitId(AppKeys.BANNER_AD_UNIT_ID);
		footerLayout.removeAllViews();
		footerLayout.addView(adView);
		AdSize adSize = buildAdSize();
		adView.setAdSize(adSize);
		ViewGroup.LayoutParams layoutParams = footerLayout.getLayoutParams();
		// This value is in pixels. It is pixels per dp times (banner height in
		// dp + extra dp). For example, a 50 dp banner that is 131 px tall with an extra of 4 dp
		// gives 131 / 50 * 54 = 141.48, which rounds to 141 px.
		float adjustedHeight = ((float) adSize.getHeightInPixels(this) / (float) adSize.getHeight())
			* (adSize.getHeight() + AppKeys.BANNER_EXTRA_HEIGHT);
		// Plain banner height in pixels, without the extra dp.
		int fallbackHeight = adSize.getHeightInPixels(this);
		try {
			layoutParams.height = Math.round(adjustedHeight);
		} catch (Exception e) {
			layoutParams.height = fallbackHeight;
		}
		footerLayout.setLayoutParams(layoutParams);
		AdRequest adRequest;
		// In test mode the test device IDs are set on the process-wide MobileAds configuration, so
		// later requests from any screen are affected. Both branches build the same plain
		// AdRequest.
		if (AppKeys.TEST_ADS) {
			List<String> testDeviceIdsList = Arrays.asList(AppKeys.TEST_DEVICE_ID);
			RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIdsList)
				.build();
			MobileAds.setRequestConfiguration(configuration);
			adRequest = new AdRequest.Builder().build();
		} else {
			adRequest = new AdRequest.Builder().build();
		}
		// If ads may not be requested, the empty AdView stays in the footer at its resized height.
		if (FontSizeHelper.canRequestAds(this)) {
			adView.loadAd(adRequest);
		}
	}

	/**
	 * The adaptive banner API takes a width in dp, so pixels are divided by density and truncated.
	 * For example, 1080 px at density 2.75 is 392.7, which becomes 392 dp.
	 */
	private AdSize buildAdSize() {
		float density = getResources().getDisplayMetrics().density;
		int adWidthPixels = availableWidth();
		int adWidth = (int) (adWidthPixels / density);
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}

	/**
	 * From API 30 the width is the window bounds minus left and right system bar insets, measured
	 * even when the bars are hidden. A 2400 px window with a 120 px bar on the right gives 2280.
	 * Older versions use the full display width. The SuppressLint is covered by the SDK check.
	 */
	@SuppressLint("NewApi")
	private int availableWidth() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			WindowMetrics windowMetrics = getWindowManager().getCurrentWindowMetrics();
			Insets safeInsets = windowMetrics.getWindowInsets()
				.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
			return windowMetrics.getBounds().width() - safeInsets.left - safeInsets.right;
		}
		return getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * Runs on every pause, so the last reading (plan name, day and top verse) is recorded however
	 * the user leaves. After that the banner is paused.
	 */
	@Override
	public void onPause() {
		super.onPause();
		// Adds 1 to turn the 0-based row back into the 1-based verse number that onCreate expects
		// in KEY_VERSE.
		int firstVisibleVerse = getVerseList().getFirstVisiblePosition() + 1;
		FontSizeHelper.saveLastReading(this,
			AppKeys.LAST_READING_PLAN,
			bookName,
			chapterNumber,
			firstVisibleVerse);
		if (adView != null) {
			adView.pause();
		}
	}

	/**
	 * Resumes the banner paused in onPause.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}

	/**
	 * The banner is destroyed before the activity's own teardown.
	 */
	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Stores the current plan, title and day so that a day reached by swiping, not the intent's
	 * original day, is what onCreate restores.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString(AppKeys.KEY_PLAN, bookName);
		outState.putString(AppKeys.KEY_DAY_TITLE, chapterTitle);
		outState.putInt(AppKeys.KEY_DAY_NUMBER, chapterNumber);
		super.onSaveInstanceState(outState);
	}

	/**
	 * pos is an adapter position, and the cast relies on the adapter returning Verse items.
	 */
	protected final void showVerseMenuAt(View v, int pos) {
		showVerseMenu(v, (Verse) getVerseAdapter().getItem(pos));
	}

	/**
	 * Builds a four-choice dialog for one verse: toggle favorite, copy, share, cancel. The
	 * reference strings and the scroll position are prepared up front because the click listener
	 * uses them later.
	 */
	private void showVerseMenu(View view, final Verse verse) {
		AlertDialog.Builder menuDialogBuilder = new AlertDialog.Builder(view.getContext());
		String shortVerseText;
		String verseText = verse.getText();
		try {
			// A verse longer than 20 characters is cut to its first 20, so a 50-character verse
			// shows 20 characters followed by "... ?" in the title.
			if (verseText.length() > 20) {
				shortVerseText = verse.getText().substring(0, 20);
			} else {
				shortVerseText = verse.getText();
			}
		} catch (Exception e) {
			shortVerseText = verse.getText();
		}

		menuDialogBuilder.setTitle(this.getString(R.string.quedeseahacer) +
			" " +
			shortVerseText +
			"... ?");

		String bookNamePopup;
		String bookKey = verse.getBookKey();
		// Uses the book's full name when the lookup succeeds and falls back to the raw book key if
		// it throws.
		try {
			bookNamePopup = BibleLoader.findBook(bookKey).getFullName();
		} catch (Exception e1) {
			bookNamePopup = verse.getBookKey();
		}

		// Key used for the favorites list: book, chapter and verse joined by KEY_SEPARATOR, such
		// as "X", "3" and "16" joined in that order. Adding and removing a favorite must use this
		// same format.
		final String favoriteKey =
			verse.getBookKey() +
			AppKeys.KEY_SEPARATOR +
			verse.getChapterNumber() +
			AppKeys.KEY_SEPARATOR +
			verse.getVerseNumber();
		// Gives a header such as "Name, 3:16". textWithReference adds " - " and the verse text,
		// and it is the text used for both copy and share.
		final String bookNameHeader =
			bookNamePopup +
			", " +
			verse.getChapterNumber() +
			":" +
			verse.getVerseNumber();
		final String textWithReference = bookNameHeader + " - " + verse.getText();
		// The scroll position is saved now because toggling a favorite replaces the adapter, which
		// would otherwise jump the list.
		firstVisiblePosition = getVerseList().getFirstVisiblePosition();
		scrollTop = getVerseList().getChildAt(0) == null ? 0 : getVerseList().getChildAt(0).getTop();

		String favoriteOption;
		// The stored favorites decide both the first menu label and verseWasFavorite.
		if (FontSizeHelper.isFavorite(favoriteKey, view.getContext())) {
			favoriteOption = this.getString(R.string.eliminarFavorito);
			verseWasFavorite = true;
		} else {
			favoriteOption = this.getString(R.string.agregar);
			verseWasFavorite = false;
		}

		// The order of these four labels defines which values 0 to 3 in onClick.
		menuDialogBuilder.setItems(new CharSequence[] {
			favoriteOption,
			this.getString(R.string.copiarPortapapeles),
			this.getString(R.string.compartir),
			this.getString(R.string.cancelar)
		}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Favorites are read, changed with the same key format and saved back. The adapter
				// is then rebuilt from currentChapter so the rows reflect the change, and the
				// scroll saved earlier is restored.
				if (which == 0) {
					if (verseWasFavorite) {
						ArrayList<String> favs = FontSizeHelper.getFavorites(VersiculosPlanActivity.this);
						ArrayList<String> listaFavoritosNueva = FontSizeHelper.removeFavorite(favoriteKey, favs);
						FontSizeHelper.saveFavorites(VersiculosPlanActivity.this, listaFavoritosNueva);
						showToast(VersiculosPlanActivity.this.getString(R.string.favoritoeliminado));
					} else {
						ArrayList<String> favs = FontSizeHelper.getFavorites(VersiculosPlanActivity.this);
						ArrayList<String> listaFavoritosNueva = FontSizeHelper.addFavorite(favoriteKey, favs);
						FontSizeHelper.saveFavorites(VersiculosPlanActivity.this, listaFavoritosNueva);
						showToast(VersiculosPlanActivity.this.getString(R.string.agregadofavoritos));
					}
					setVerseAdapter(new VerseAdapter(VersiculosPlanActivity.this,
						currentChapter.getVerses(),
						true));
					if (firstVisiblePosition > Integer.MIN_VALUE && scrollTop > Integer.MIN_VALUE) {
						try {
							getVerseList().setSelectionFromTop(firstVisiblePosition, scrollTop);
						} catch (Exception e) {
							// nada
						}
					}
					dialog.dismiss();
				}

				if (which == 1) {
					FontSizeHelper.copyToClipboard(textWithReference, VersiculosPlanActivity.this);
					dialog.dismiss();
				}

				if (which == 2) {
					Intent sendIntent = new Intent();
					sendIntent.setAction(Intent.ACTION_SEND);
					sendIntent.putExtra(Intent.EXTRA_TEXT, textWithReference);
					sendIntent.setType("text/plain");
					// Sends the referenced verse as plain text through the system chooser.
					startActivity(Intent.createChooser(sendIntent, VersiculosPlanActivity.this.getString(R.string.enviara)));
					dialog.dismiss();
				}
				if (which == 3)
					dialog.dismiss();
			}
		});
		menuDialogBuilder.create().show();
	}

	/**
	 * Public with a View parameter so it can serve as a view click handler. The View is used only
	 * for its context.
	 */
	public void funcionIrAHome(View v) {
		openHome(v.getContext());
	}

	/**
	 * With CLEAR_TOP, if the home activity is already in the task, the activities above it are
	 * finished instead of stacking a new copy. onCreate's failure path calls this with the
	 * application context.
	 */
	private void openHome(Context context) {
		Intent intent = new Intent(context, HolyBibleActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Inflates the options menu that onOptionsItemSelected handles.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_recomendar, menu);
		return true;
	}

	/**
	 * Font size changes rebuild the adapter so rows pick up the new size; unlike the popup, these
	 * do not restore scroll. On failure a maximum or minimum toast is shown, while a failed reset
	 * stays silent. Items not matched go to the framework.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_aumentar_letra: {
			if (FontSizeHelper.increaseFontSize(this.getApplicationContext(), 1)) {
				showToast(this.getString(R.string.fuenteaumentada));
				setVerseAdapter(new VerseAdapter(this, currentChapter.getVerses(), true));
			} else {
				showToast(this.getString(R.string.tamanhomaximo));
			}
			return true;
		}
		case R.id.menu_disminuir_letra: {
			if (FontSizeHelper.decreaseFontSize(this.getApplicationContext(), 1)) {
				showToast(this.getString(R.string.fuentedisminuida));
				setVerseAdapter(new VerseAdapter(this, currentChapter.getVerses(), true));
			} else {
				showToast(this.getString(R.string.tamanhominimo));
			}
			return true;
		}
		case R.id.menu_reiniciar_letra: {
			if (FontSizeHelper.resetFontSize(this.getApplicationContext(),
				AppKeys.DEFAULT_FONT_SIZE)) {
				showToast(this.getString(R.string.fuentereiniciada));
				setVerseAdapter(new VerseAdapter(this, currentChapter.getVerses(), true));
			}
			return true;
		}
		case R.id.menu_comprar_pro: {
			createBuyProDialog().show();
			return true;
		}
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Starts a search aimed at this activity. appData carries the plan key, the plan's name as
	 * title and the current day, with both testament flags off and day mode on. Returns false if
	 * the search service is unavailable.
	 */
	@Override
	public boolean onSearchRequested() {
		Bundle appData;
		boolean globalSearch = false;
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		if (searchManager != null) {
			Book2 book = BibleLoader.loadPlan(bookName, getResources(), this);
			appData = new Bundle();
			appData.putBoolean(AppKeys.KEY_OLD_TESTAMENT, false);
			appData.putBoolean(AppKeys.KEY_NEW_TESTAMENT, false);
			appData.putString(AppKeys.KEY_PLAN, bookName);
			appData.putString(AppKeys.KEY_SEARCH_TITLE, book.getName());
			appData.putInt(AppKeys.KEY_DAY_NUMBER, chapterNumber);
			appData.putBoolean(AppKeys.KEY_DAY_MODE, true);
			ComponentName component = new ComponentName(this, VersiculosPlanActivity.class);
			searchManager.startSearch(null, globalSearch, component, appData, false);
			return true;
		}
		return false;
	}

	/**
	 * Stops at day 1. Otherwise it clears keep-screen-on, steps back one day, reloads the plan and
	 * day, and takes the title from the chapter itself rather than from the intent. Exceptions are
	 * swallowed, leaving the screen as it was drawn.
	 */
	public void funcionCapAnterior(View v) {
		if (chapterNumber <= 1) {
			return;
		}
		try {
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			chapterNumber--;
			Book2 book = BibleLoader.loadPlan(bookName, getResources(), this);
			BibleLoader.loadPlanDay(bookName, chapterNumber, this, getResources());
			currentChapter = book.getDays().get(chapterNumber - 1);
			chapterTitle = currentChapter.getTitle();
			final TextView viewTitulo = findViewById(R.id.textoArribaListaVersiculosPlan);
			viewTitulo.setText(chapterTitle +
				" (" +
				currentChapter.getVerseCount() +
				" " +
				this.getString(R.string.versiculos) +
				")");
			setVerseAdapter(new VerseAdapter(this, currentChapter.getVerses(), true));
		} catch (Exception e) {
			// nada
		}
	}

	/**
	 * The plan is loaded first to learn how many days it has. With 30 days, day 30 returns
	 * unchanged, and day 29 moves to day 30, which reads index 29.
	 */
	public void funcionCapSiguiente(View v) {
		Book2 book = BibleLoader.loadPlan(bookName, getResources(), this);
		if (chapterNumber >= book.getDays().size()) {
			return;
		}
		try {
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			chapterNumber++;
			BibleLoader.loadPlanDay(bookName, chapterNumber, this, getResources());
			currentChapter = book.getDays().get(chapterNumber - 1);
			chapterTitle = currentChapter.getTitle();
			final TextView viewTitulo = findViewById(R.id.textoArribaListaVersiculosPlan);
			viewTitulo.setText(chapterTitle +
				" (" +
				currentChapter.getVerseCount() +
				" " +
				this.getString(R.string.versiculos) +
				")");
			setVerseAdapter(new VerseAdapter(this, currentChapter.getVerses(), true));
		} catch (Exception e) {
			// nada
		}
	}

	/**
	 * Builds the popup rows once and shows a new popup on each tap of the dots button. Entries in
	 * nombres and iconos line up by index with the switch cases 0 to 6, so adding an entry means
	 * changing both arrays and the switch.
	 */
	private void setupOverflowMenu() {
		String nombres[] = {
			getString(R.string.busqueda),
			getString(R.string.menuZoomMas),
			getString(R.string.menuZoomMenos),
			getString(R.string.menuZoomReiniciar),
			getString(R.string.cambiarcontraste),
			getString(R.string.menuComprarPro),
			getString(R.string.settings)
		};
		final int iconos[] = {
			R.drawable.buscaremergente,
			R.drawable.massel,
			R.drawable.menossel,
			R.drawable.resetletra,
			R.drawable.contraste,
			R.drawable.emergentepro,
			R.drawable.ajustesemergente
		};
		final ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> map;
		for (int i = 0; i < nombres.length; i++) {
			map = new HashMap<String, String>();
			map.put("texto1", nombres[i]);
			map.put("ign", "");
			// The drawable ID is stored as a string because SimpleAdapter binds string values. For
			// an ImageView target it parses the string as a resource ID.
			map.put("icono1", Integer.toString(iconos[i]));
			rows.add(map);
		}
		final String[] from = new String[] { "icono1", "texto1" };
		final int[] to = new int[] { R.id.icono1, R.id.texto1 };
		final ImageButton dotsButton = findViewById(R.id.botonPuntosListaVersiculosPlan);
		dotsButton.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("InflateParams")
			@Override
			public void onClick(View v) {
				LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View layout = inflater.inflate(R.layout.emergente, null);
				// Passing true makes the popup focusable, so it takes input while shown.
				final PopupWindow popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
				ListView popupListView = layout.findViewById(R.id.listView1);
				popupListView.setAdapter(new SimpleAdapter(getBaseContext(), rows, R.layout.elementopopup, from, to));
				popupListView.setOnItemClickListener(new ListView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						switch (position) {
						case 0: {
							onSearchRequested();
							break;
						}
						case 1: {
							// Same font change as the options menu, but it also saves the scroll
							// before swapping the adapter and restores it afterward.
							if (FontSizeHelper.increaseFontSize(getApplicationContext(), 1)) {
								showToast(VersiculosPlanActivity.this.getString(R.string.fuenteaumentada));
								ListView versesList = getVerseList();
								firstVisiblePosition = versesList.getFirstVisiblePosition();
								View listItemView = versesList.getChildAt(0);
								scrollTop = listItemView == null ? 0 : listItemView.getTop();
								setVerseAdapter(new VerseAdapter(VersiculosPlanActivity.this,
									currentChapter.getVerses(),
									true));
								if (firstVisiblePosition > Integer.MIN_VALUE && scrollTop > Integer.MIN_VALUE) {
									try {
										getVerseList().setSelectionFromTop(firstVisiblePosition, scrollTop);
									} catch (Exception e) {
										// nada
									}
								}
							} else {
								showToast(VersiculosPlanActivity.this.getString(R.string.tamanhomaximo));
							}
							break;
						}
						case 2: {
							if (FontSizeHelper.decreaseFontSize(getApplicationContext(), 1)) {
								showToast(VersiculosPlanActivity.this.getString(R.string.fuentedisminuida));
								ListView versesList = getVerseList();
								firstVisiblePosition = versesList.getFirstVisiblePosition();
								View listItemView = versesList.getChildAt(0);
								scrollTop = listItemView == null ? 0 : listItemView.getTop();
								setVerseAdapter(new VerseAdapter(VersiculosPlanActivity.this,
									currentChapter.getVerses(),
									true));
								if (firstVisiblePosition > Integer.MIN_VALUE && scrollTop > Integer.MIN_VALUE) {
									try {
										getVerseList().setSelectionFromTop(firstVisiblePosition, scrollTop);
									} catch (Exception e) {
										// nada
									}
								}
							} else {
								showToast(VersiculosPlanActivity.this.getString(R.string.tamanhominimo));
							}
							break;
						}
						case 3: {
							if (FontSizeHelper.resetFontSize(getApplicationContext(),
								AppKeys.DEFAULT_FONT_SIZE)) {
								showToast(VersiculosPlanActivity.this.getString(R.string.fuentereiniciada));
								ListView versesList = getVerseList();
								firstVisiblePosition = versesList.getFirstVisiblePosition();
								View listItemView = versesList.getChildAt(0);
								scrollTop = listItemView == null ? 0 : listItemView.getTop();
								setVerseAdapter(new VerseAdapter(VersiculosPlanActivity.this,
									currentChapter.getVerses(),
									true));
								if (firstVisiblePosition > Integer.MIN_VALUE && scrollTop > Integer.MIN_VALUE) {
									try {
										getVerseList().setSelectionFromTop(firstVisiblePosition, scrollTop);
									} catch (Exception e) {
										// nada
									}
								}
							}
							break;
						}
						// Position 4 shows the favorite-limit dialog.
						case 4:
							createFavoriteLimitDialog().show();
							break;
						case 5:
							createBuyProDialog().show();
							break;
						case 6:
							Bundle datosEnviados = new Bundle();
							datosEnviados.putInt(AppKeys.KEY_OPEN_SETTINGS,
								AppKeys.VALUE_OPEN_SETTINGS);
							Intent intent = new Intent(VersiculosPlanActivity.this, HolyBibleActivity.class);
							intent.putExtras(datosEnviados);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							break;
						}
						// Every choice closes the popup.
						popupWindow.dismiss();
					}
				});
				popupWindow.setOutsideTouchable(true);
				popupWindow.setTouchable(true);
				popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				// A touch outside the popup arrives as ACTION_OUTSIDE and dismisses it. Touches
				// inside pass through to the list.
				popupWindow.setTouchInterceptor(new View.OnTouchListener() {
					@SuppressLint("ClickableViewAccessibility")
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
							popupWindow.dismiss();
							return true;
						}
						return false;
					}
				});
				// UNSPECIFIED is 0, so this measures with no width limit and the popup becomes as
				// wide as its widest row.
				popupListView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
				popupWindow.setWidth(popupListView.getMeasuredWidth());
				// The popup drops below the dots button. The horizontal offset comes from a
				// constant and the vertical one from an integer resource.
				popupWindow.showAsDropDown(dotsButton,
					AppKeys.POPUP_OFFSET_X,
					getBaseContext().getResources().getInteger(R.integer.paddingpopout));
			}
		});
	}

	/**
	 * runOnUiThread allows a call from any thread; on the UI thread the toast is shown
	 * immediately.
	 */
	public final void showToast(final String texto) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(VersiculosPlanActivity.this, texto, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Explains swiping on first use and offers the settings screen. The back button can cancel it,
	 * but a touch outside does not.
	 */
	private AlertDialog createSwipeHintDialog() {
		AlertDialog diag;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.sensibilidadswipe));
		builder.setMessage(getString(R.string.firstswipe));
		builder.setPositiveButton(getString(R.string.gotosettings), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				openSettings();
			}
		});
		builder.setNegativeButton(getString(R.string.cancelar), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		});
		diag = builder.create();
		diag.setCancelable(true);
		diag.setCanceledOnTouchOutside(false);
		return diag;
	}

	/**
	 * Opens the home activity with the open-settings extra and CLEAR_TOP, the same intent the
	 * popup's settings entry builds.
	 */
	public final void openSettings() {
		Bundle extras = new Bundle();
		extras.putInt(AppKeys.KEY_OPEN_SETTINGS, AppKeys.VALUE_OPEN_SETTINGS);
		Intent intent = new Intent(this, HolyBibleActivity.class);
		intent.putExtras(extras);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Applies the fast-scroll preference and the theme's background and divider colors. The
	 * divider is fixed at 1 px.
	 */
	private void applyTheme() {
		ListView versesList = getVerseList();
		versesList.setFastScrollEnabled(FontSizeHelper.isFastScrollEnabled(VersiculosPlanActivity.this));
		findViewById(R.id.layoutMedioListaVersiculosPlan)
			.setBackgroundColor(ThemeColors.getColor(this, R.color.fondo_texto_dia));
		findViewById(R.id.relativeListaVersiculosPlan)
			.setBackgroundColor(ThemeColors.getColor(this, R.color.fondo_texto_dia));
		versesList.setDivider(new ColorDrawable(ThemeColors.getColor(this, R.color.divider_dia)));
		versesList.setDividerHeight(1);
	}

	/**
	 * The purchase button chains into the buy-pro dialog.
	 */
	private AlertDialog createFavoriteLimitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.limitacion));
		builder.setMessage(getString(R.string.limitacionfav));
		builder.setIcon(R.drawable.iconocabecera);
		builder.setPositiveButton(getString(R.string.comprar), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				createBuyProDialog().show();
			}
		});
		builder.setNegativeButton(getString(R.string.cancelar), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		});
		return builder.create();
	}

	/**
	 * Tries the store's market scheme first. If no app handles it, startActivity throws, and the
	 * web details address is retried limited to the store app package. If that also fails, an
	 * error toast is shown.
	 */
	private AlertDialog createBuyProDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.googleplay));
		builder.setMessage(new SpannableString(getApplicationContext().getString(R.string.vaaserpro)));
		builder.setIcon(R.drawable.biblia);
		builder.setPositiveButton(getString(R.string.continuar), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + AppKeys.PRO_PACKAGE_NAME)));
				} catch (Exception err) {
					try {
						Intent i = new Intent(Intent.ACTION_VIEW,
							Uri.parse("https://play.google.com/store/apps/details?id=" + AppKeys.PRO_PACKAGE_NAME));
						i.setPackage("com.android.vending");
						startActivity(i);
					} catch (Exception e) {
						showToast(VersiculosPlanActivity.this.getString(R.string.errorBusqueda));
					}
				}
			}
		});
		builder.setNegativeButton(getString(R.string.cancelar), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		});
		return builder.create();
	}

	/**
	 * Replacing the adapter resets the list's scroll, which is why callers save and restore it
	 * around this call.
	 */
	private void setVerseAdapter(VerseAdapter adapter) {
		verseList.setAdapter(adapter);
	}

	private ListView getVerseList() {
		return verseList;
	}

	/**
	 * Returns whatever adapter the list currently holds, which showVerseMenuAt reads verses from.
	 */
	private ListAdapter getVerseAdapter() {
		return verseList.getAdapter();
	}
}
