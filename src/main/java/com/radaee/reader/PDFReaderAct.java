/*
 * Hosts a PDF viewer that shows one document either in the normal reader (vertical, horizontal or
 * curl layout) or in a shuffle view, with animated top and bottom toolbars, a thumbnail strip, a
 * password panel and a tutorial overlay. onCreate reads the path from the intent, restores modes
 * and the working password from the saved bundle, and calls openPdfDocument, which opens m_doc and
 * on success hands it to InitView and to the shuffle view. The page number pageNum is shared by
 * the reader, thumbnails and shuffle view, and page changes persist it per path through
 * DocPageController. Entering shuffle mode, or turning pages inside it, may consume a shuffle
 * credit; when none is left an alert is shown instead. Saved instance state carries the modes,
 * toolbar visibility, page, tutorial flags, the shuffle view's parcel and the password.
 */
package com.radaee.reader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixdalix.SimpleEventHelper;
import com.ixdalix.StartStopHelper;
import com.ixdalix.ViewStatistics;
import com.flurry.android.FlurryAgent;
import com.radaee.pdf.Document;
import com.radaee.pdf.Global;
import com.radaee.pdf.Page;
import com.radaee.util.PDFGridItem;
import com.radaee.util.PDFGridView;
import com.radaee.util.PDFThumbView;
import com.radaee.view.PDFVPage;
import com.radaee.view.PDFViewThumb;
import com.radaee.wrapper.MenuDialog;
import com.radaee.wrapper.TapListner;
import com.velnenex.viewer.VelneNex;
import com.velnenex.viewer.VelneNexListner;
import com.velnenex.wrapper.PageReadyListner;
import com.sr.BisinessWindow.BisinessViewerAct;
import com.sr.DialogWrapper.AlertDialogHelper;
import com.sr.DialogWrapper.ProgressDialogHelper;
import com.sr.bisiness.BisinessHelper;
import com.sr.bisiness.ShuffleNotAvialebleException;
import com.sr.pdfwrapper.PDFDocument;
import com.sr.tutorial.Tutorial;

import sr.wrapper.BL.DocPageController;

public class PDFReaderAct extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener, PDFReader.PDFReaderListener, PDFViewThumb.PDFThumbListener, TapListner, PageReadyListner, VelneNexListner{
	
	/**
	 * Toolbar visibility; the field stays null until a show, hide or restore sets it, and null is
	 * handled like SHOW by toggleControlTabBar.
	 */
	private static enum ToolBarState { HIDE, SHOW }

	/**
	 * The int value is what Global.change_mode receives for normal modes and what the bundle
	 * stores; declaration order, not the value, gives the index returned by getOrder.
	 */
	public enum ViewState {
		SHUFFLE_MODE(7), VERTICAL_MODE(0), HORIZONTAL_MODE(3), CURL_MODE(6);
		
		private final int value;
		
		ViewState(int value) {
			this.value = value;
		}
		
		public int getValue() {
			return value;
		}
		
		/**
		 * Maps a mode to its position in declaration order, used as the menu's selected row:
		 * HORIZONTAL_MODE (value 3) is found at index 2, SHUFFLE_MODE at index 0.
		 */
		public int getOrder() {
			ViewState[] states = ViewState.values();
			for (int i = 0; i < states.length; i++)
				if (states[i].Compare(getValue()))
					return i;
			return 0;
		}
		
		public boolean Compare(int i) {
			return value == i;
		}
		
		/**
		 * Unknown ids fall back to the first constant, SHUFFLE_MODE: GetEnum(6) gives CURL_MODE
		 * but GetEnum(5) gives SHUFFLE_MODE. A missing bundle key reads as 0, which maps to
		 * VERTICAL_MODE.
		 */
		public static ViewState GetEnum(int _id) {
			ViewState[] states = ViewState.values();
			for (int i = 0; i < states.length; i++)
				if (states[i].Compare(_id))
					return states[i];
			return states[0];
		}
	}

	private class MyFontDelegate implements Document.PDFFontDelegate
	{
		@Override
		public String GetExtFont(String collection, String fname, int flag, int[] ret_flags)
		{
			ret_flags[0] = 0;
			return null;
		}
		
	}

	private PDFGridView m_vFiles = null;	
	private PDFReader m_reader = null;
	private PDFThumbView m_thumb = null;
	
	private ToolBarState toolBarState;
	/**
	 * Mode currently on screen; it can be SHUFFLE_MODE while normState keeps the reader layout to
	 * return to.
	 */
	public ViewState viewState ;
	/**
	 * Last non-shuffle mode; setNormalMode copies it back into viewState when leaving shuffle.
	 */
	private ViewState normState;
	
	private ImageView btnBack;
	private ImageView btnMode;
	private ImageView btnMenu;

	/**
	 * Counts how often the password panel was shown; from the second showing on, a wrong-password
	 * toast appears, and a non-zero count stops the silent empty-password retry.
	 */
	public  int passwordAttemp = 0;

	private Animation showTopBarAnimation;
	private Animation showBottomBarAnimation;
	private Animation hideTopBarAnimation;
	private Animation hideBottomBarAnimation;
	
	private LinearLayout m_bottom_panel;
	private RelativeLayout m_top_panel;
	public RelativeLayout m_layout;

	public RelativeLayout m_password;
	public View applyPassword;
	public EditText inputPassword;
	/**
	 * Password that last opened m_doc ("" after a successful empty-password retry); it is saved in
	 * the bundle so a recreated activity reopens without prompting.
	 */
	public String clearPassword;

	private AlertDialog dialog = null;
	public Document m_doc = new Document();
	public VelneNex velneNex;
	public Tutorial tutorial; // Туториал
	public PDFDocument pdfDocument;
	/**
	 * Taken from the "path" intent extra; also the key under which the last page is stored.
	 */
	private String path;
	private int pageNum;
	/**
	 * Set by onRestoreInstanceState and cleared by the next onResume after it has re-synced the
	 * views.
	 */
	boolean restore = false;
	/**
	 * True for paths containing "Tutorial_"; such documents never consume shuffle credits.
	 */
	public boolean freebie = false;

	/**
	 * Lets the anonymous credit listener start an activity from this instance.
	 */
	private Activity _act = this;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The PDF library is initialised before any Document is opened or Global.tmp_path is used.
		Global.Init(this);
		com.PellaLor.android.Global.init(_act, "YOUR_IMAGE_SHUFFLE_LICENSE_KEY");

		m_layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.viewer, null);
		m_reader = (PDFReader)m_layout.findViewById(R.id.view);

		m_password = (RelativeLayout)m_layout.findViewById(R.id.rl_input_password);
		applyPassword = m_layout.findViewById(R.id.iv_apply_password);
		inputPassword = (EditText)m_layout.findViewById(R.id.et_password);

		// Retries the open with the typed text; a wrong password shows the panel again through
		// InputPassword(String).
		applyPassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SimpleEventHelper.sendEvent("password", "New_Password", null, null);
				m_password.setVisibility(View.GONE);
				String password = inputPassword.getText().toString();

				openPdfDocument(path, password);
			}
		});

		velneNex = (VelneNex)m_layout.findViewById(R.id.sv_scroll);

		m_top_panel = (RelativeLayout) m_layout.findViewById(R.id.top_panel);
		m_bottom_panel = (LinearLayout) m_layout.findViewById(R.id.bottom_panel);
		m_thumb = (PDFThumbView) m_bottom_panel.findViewById(R.id.thumbs);

		// Modes come back from the bundle after recreation; a fresh start uses the vertical layout
		// for both.
		if(savedInstanceState != null) {
			viewState = ViewState.GetEnum(savedInstanceState.getInt("ViewState"));
			normState = ViewState.GetEnum(savedInstanceState.getInt("NormState"));
		} else {
			viewState = ViewState.VERTICAL_MODE;
			normState = ViewState.VERTICAL_MODE;
		}

		showTopBarAnimation = AnimationUtils.loadAnimation(this, R.anim.showtopbar);
        showBottomBarAnimation = AnimationUtils.loadAnimation(this, R.anim.showbottombar);
        hideTopBarAnimation = AnimationUtils.loadAnimation(this, R.anim.hidetopbar);
        hideBottomBarAnimation = AnimationUtils.loadAnimation(this, R.anim.hidebottombar);
        
        if(savedInstanceState != null)
        	clearPassword = savedInstanceState.getString("clearPassword");
        else
        	clearPassword = null;

		m_doc = new Document();

		// getExtras() must be non-null and hold "path", otherwise this line throws.
		path = getIntent().getExtras().getString("path");

		if (path.contains("Tutorial_")) {
			freebie = true;
		}

		// Loaded before opening because InitView and the shuffle view start on pageNum.
		pageNum = DocPageController.getSavedPageNumber(this, path);

		tutorial = new Tutorial(this);
		// withExc is true when the password panel was shown or the activity is finishing; the
		// tutorial receives it.
		boolean withExc = openPdfDocument(path, clearPassword);
		tutorial.init(this , savedInstanceState, withExc);
				
		btnBack = (ImageView) m_top_panel.findViewById(R.id.iv_back);
		btnMode = (ImageView) m_top_panel.findViewById(R.id.iv_mode);
		btnMenu = (ImageView) m_top_panel.findViewById(R.id.iv_menu);
		btnBack.setClickable(true);
		btnMode.setClickable(true);
		btnMenu.setClickable(true);
		
		btnBack.setOnClickListener(this);
		btnMode.setOnClickListener(this);
		btnMenu.setOnClickListener(this);

		// Applies the normal layout's mode value to the library.
		Global.change_mode(normState.getValue());

		StartStopHelper.create(this);

		// Closes any running statistics interval and opens a new one under the normal mode's name.
		ViewStatistics.finish(normState.toString());
		ViewStatistics.start(normState.toString());


		Log.d("LOG_TAG", "onCreate");
		// The view tree is attached only after all lookups and listeners are in place.
		setContentView(m_layout);
	}

	public PDFReaderAct getCurrentPDFReaderAct(){ return this;}

	/**
	 * Hides every curtain that is flagged as shown or is INVISIBLE and clears its flag; returns
	 * true when at least one was hidden.
	 */
	public boolean hideTutorial(){
		boolean isHandled = false;
		for (int i = 0; i < tutorial.tutorialCurtain.length; i++){
			if (tutorial.isTutorialShowed[i] || tutorial.tutorialCurtain[i].getVisibility() == View.INVISIBLE) {
				tutorial.tutorialCurtain[i].setVisibility(View.GONE);
				tutorial.isTutorialShowed[i] = false;
				isHandled = true;
			}
		}
		return isHandled;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// pdfDocument is assigned only after a successful open, so while the password panel is up
		// this throws and the exception is printed.
		try {
			pdfDocument.setNewDoc(m_doc);
			velneNex.onResumeShuffle(pdfDocument);


			if(viewState == ViewState.SHUFFLE_MODE) {
				velneNex.showCurrentPage(pageNum);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}



		// After recreation the restored pageNum is pushed to the reader, thumbnails and, in
		// shuffle mode, the shuffle view and mode icon.
		if (restore) {

			//OnRotate
			SimpleEventHelper.sendEvent("view", "Rotate", null, null);
			try {
				restore = false;
				m_reader.setCurrentPageNo(pageNum);
				m_reader.PDFGotoPage(pageNum);
				m_thumb.thumbGotoPage(pageNum);

				if (viewState == ViewState.SHUFFLE_MODE) {
					velneNex.setVisibility(View.VISIBLE);
					btnMode.setImageDrawable(getResources().getDrawable(R.drawable.sfmodoff));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		ProgressDialogHelper.setActivity(this);
		ProgressDialogHelper.unlockScreen=true;

		StartStopHelper.resume(this);
		Log.d("LOG_TAG", "onResume");
	}

	@Override
	protected void onDestroy() {
		// Clears the "isTutorial" extra so a later read of this intent sees false.
		if (tutorial.isTutorial) {
			getIntent().putExtra("isTutorial", false);
		}
		// Views that read the document are closed before m_doc itself, and the temp files go last.
		if( m_vFiles != null ) {
			m_vFiles.close();
			m_vFiles = null;
		}
		if( m_thumb != null ) {
			m_thumb.thumbClose();
			m_thumb = null;
		}
		if( m_reader != null ) {
			m_reader.PDFClose();
		}

		if( m_doc != null)
			m_doc.Close();

		Global.RemoveTmp();
		super.onDestroy();
		Log.d("LOG_TAG", "onDestroy");
	}

	/**
	 * Dialog-based password prompt: OK reopens the item into m_doc; -1 prompts again recursively,
	 * 0 shows the reader at pageNum, any other code finishes the activity. Cancel only dismisses.
	 */
	private void InputPassword( final PDFGridItem item)
	{
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dlg_password, null);
		final EditText tpassword = (EditText) layout.findViewById(R.id.txt_password);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String password = tpassword.getText().toString();
				m_doc.Close();
				int ret = item.open_doc(m_doc, password);
				switch(ret)
				{
					case -1:
						InputPassword(item);
						break;
					case 0:
						InitView(pageNum);
						break;
					case -2:
						finish();
						break;
					case -3:
						finish();
						break;
					case -10:
						finish();
						break;
					default:
						finish();
						break;
				}
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setTitle("Input Password");
		builder.setCancelable(false);
		builder.setView(layout);
		AlertDialog dlg = builder.create();
		dlg.show();
	}

	/**
	 * The document cache lives under Global.tmp_path, which onDestroy clears through
	 * Global.RemoveTmp.
	 */
	private void InitView( int pageNum)
	{
		m_doc.SetCache(Global.tmp_path + "/temp.dat");

		// This activity is both reader listeners, so page changes and taps come back to
		// OnPageChanged, onSingleTap and the others here.
		m_reader.PDFOpen(m_doc, false, this, this);// задаем View
		m_reader.PDFGotoPage(pageNum);

		// Thumbnails use the reader's document so both show the same pages; clicks return through
		// OnPageClicked.
		m_thumb.thumbOpen(m_reader.PDFGetDoc(), this); // Загрузка эскизов
		// The save capability is only logged.
		if( m_reader.PDFCanSave() )
			Log.d("step", "m_reader.PDFCanSave()= true");
		else
			Log.d("step", "m_reader.PDFCanSave()= false");
	}

	void shuffleModeView(int pageno) {
		velneNex.showCurrentPage(pageno);
		Log.d("steps", "open shuffle mod");
	}

	/** Opens the document with the given password and prepares the views.
	 *  <br/> return true if the document could not be opened
	 * */
	public boolean openPdfDocument(String path, String password){

		// Stays false only when the document opened, with or without the empty-password retry.
		boolean withExc = false; // установливаем что ошибки небыло

		// m_doc is reused, so it is closed before every Open, including retries from the password
		// panel.
		m_doc.Close();
		int ret = m_doc.Open(path, password);
		switch(ret)
		{
			case -1:
				// Code -1 means a password is needed. On the first try with no password, an empty
				// password is tried silently; tryWithEmptyPassword leaves m_doc open on success.
				// Example: clearPassword null and passwordAttemp 0, empty fails, so the panel
				// opens and passwordAttemp becomes 1.
				if(passwordAttemp == 0 && password == null && tryWithEmptyPassword(path)) {
					SimpleEventHelper.sendEvent("password", "Open_Woth_Empty_Password", null, null);
					clearPassword = "";
					InitView(pageNum);
					pdfDocument = new PDFDocument(m_doc);
					velneNex.init(this, pdfDocument,!tutorial.isTutorial);

				} else {
					withExc = true;
					InputPassword(path);
				}
				break;

			// Success: the given password (possibly null) is remembered for saving, then the
			// reader, thumbnails and shuffle view are set up on m_doc.
			case 0:
				if(password == null)
					SimpleEventHelper.sendEvent("password", "Open_Without_Password", null, null);
				else
					SimpleEventHelper.sendEvent("password", "Open_With_Password", null, null);
				clearPassword = password;
				InitView(pageNum);
				pdfDocument = new PDFDocument(m_doc);
				velneNex.init(this, pdfDocument,!tutorial.isTutorial);
				velneNex.onResumeShuffle(pdfDocument);
				break;

			// Any other code ends the activity and reports failure.
			default:
				withExc = true;
				finish();
				break;
		}

		return  withExc;
	}

	/**
	 * Shows the in-layout panel with an empty field; the toast appears only when passwordAttemp
	 * was already above zero.
	 */
	public void InputPassword(String fullpath) {
		SimpleEventHelper.sendEvent("password", "Input_Password", null, null);
		m_password.setVisibility(View.VISIBLE);
		inputPassword.setText("");
		if (passwordAttemp > 0)		{
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.s_wrong_password), Toast.LENGTH_LONG).show();
		}
		passwordAttemp++;
	}

	/** Для проверки на пустой пароль
	 * <br/> return  True пароль корректный
	 *  <br/> False не пустой пароль
	 * */
	public boolean tryWithEmptyPassword(String fullpath) {
		SimpleEventHelper.sendEvent("password", "Try_Empty_Password", null, null);
		// On failure m_doc stays closed; the caller then asks for a password.
		m_doc.Close();
		int ret = m_doc.Open(fullpath, "");
		if(ret != 0)
			SimpleEventHelper.sendEvent("password", "Empty_Not_Correct_Password", null, null);
		return  (ret == 0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if( parent == m_vFiles ) {
			PDFGridItem item = (PDFGridItem)view;
			if( item.is_dir() )
				m_vFiles.PDFGotoSubdir( item.get_name() );
			else {
				// Same result codes as the password dialog: -1 asks for a password, 0 shows the
				// reader, anything else finishes.
				m_doc.Close();
				int ret = item.open_doc(m_doc, null);
				switch(ret)
				{
					case -1: InputPassword(item); break;
					case 0: InitView(pageNum); break;
					case -2: finish(); break;
					case -3: finish(); break;
					case -10: finish(); break;
					default:
						finish();
						break;
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Top-bar buttons are dispatched by view id.
		int id = v.getId();
		if (id == R.id.iv_back) {
			backPressed();
			
		} else if (id == R.id.iv_mode) {
			SimpleEventHelper.sendEvent("Button", "Clic_change_mode", null, null);
			try {
				changeViewMode();
			} catch (ShuffleNotAvialebleException e) {
				// With no credit left, the alert's listener can start BisinessViewerAct.
				AlertDialogHelper.alertNoShuffle(this, keycountShuffleListner);
			}

		} else if (id == R.id.iv_loop) {
			
		} else if (id == R.id.iv_menu) {
			SimpleEventHelper.sendEvent("Button", "Clic_On_Menu", null, null);
			// The menu opens only after tutorial steps 2 and 3 are complete; it is preselected
			// with the current mode's order.
			if(tutorial.isStepComplete[2] && tutorial.isStepComplete[3]) {
				dialog = MenuDialog.getDialog(this, viewState.getOrder());
				dialog.show();
			}

		}
	}
	
	/**
	 * Back is swallowed while any of the first four tutorial curtains is flagged as shown.
	 */
	private void backPressed() {
		SimpleEventHelper.sendEvent("view", "Back_Pressed", null, null);
		boolean isShow = false;
		int i=0;
		while(!isShow && i < 4){
			isShow = tutorial.isTutorialShowed[i];
			i++;
		}
		if (!isShow) {
			// In shuffle mode back returns to the normal view, but only once tutorial step 2 is
			// done and the shuffle view did not consume the press itself.
			if(viewState == ViewState.SHUFFLE_MODE) {
				ViewStatistics.finish(normState.toString());
				ViewStatistics.start(normState.toString());
				if (tutorial.isStepComplete[2] && !velneNex.processedBackPressed()) {
					setNormalMode();
				}
			} else {
				// From a normal mode, statistics are closed with an empty name and the activity
				// finishes.
				ViewStatistics.finish("");
				finish();
			}
		}
	}

	// используется для смены режимов
	private void changeViewMode() throws ShuffleNotAvialebleException {
		SimpleEventHelper.sendEvent("view", "Change_View_Mode", null, null);
		// Toggles between shuffle and the remembered normal mode; if no credit is left,
		// setShuffleMode resets viewState to normState before rethrowing.
		if(viewState != ViewState.SHUFFLE_MODE) {
			viewState = ViewState.SHUFFLE_MODE;
			setShuffleMode();
		} else {
			ViewStatistics.finish(normState.toString());
			ViewStatistics.start(normState.toString());
			setNormalMode();
		}
	}
	
	/**
	 * Called with a mode picked from the menu; picking the current mode does nothing.
	 */
	public void changeViewMode(ViewState _viewState) throws ShuffleNotAvialebleException {
		if ( viewState!=_viewState ) {
			viewState = _viewState;
			showViewMode();
		}
	}
	
	private void showViewMode() throws ShuffleNotAvialebleException {
		if ( viewState==ViewState.SHUFFLE_MODE ) {
			setShuffleMode();

		} else {
			// The chosen layout is applied and becomes the mode to return to after shuffle.
			Global.change_mode(viewState.getValue());
			normState = viewState;
			if(normState == ViewState.SHUFFLE_MODE) {
				normState = ViewState.VERTICAL_MODE;
				Global.change_mode(ViewState.VERTICAL_MODE.getValue());
			}

			ViewStatistics.finish(viewState.toString());
			ViewStatistics.start(viewState.toString());

			setNormalMode();

			// The reader is reopened at pageNum so the newly set mode takes effect.
			InitView(pageNum);
		}
	}
	
	/**
	 * Restores viewState from normState, hides the shuffle view and switches the mode icon back.
	 */
	private void setNormalMode() {
		setStateNormalMode();
		velneNex.setVisibility(View.INVISIBLE);
		btnMode.setImageDrawable(getResources().getDrawable(R.drawable.sfmodon));
		m_reader.m_view.vSetScale(0, 0, 0);
	}
	
	private void setStateNormalMode() {
		viewState = normState;

	}
	
	public void setShuffleMode() throws ShuffleNotAvialebleException {
		// A credit is charged only when the shuffle view reports that the current page needs
		// generating and the document is not a tutorial; on failure viewState returns to normState
		// and the exception reaches the caller, which shows the alert.
		if (velneNex.isGenerateNewPage(getDocCurrentPage()) && !freebie) {
			try {
				BisinessHelper.get(this).decrementShuffleCount();
			} catch (ShuffleNotAvialebleException e) {
				// The normal view stays, and so does its state.
				setStateNormalMode();
				throw e;
			}
		}

		ViewStatistics.finish("SHUFFLE_MODE");
		ViewStatistics.start("SHUFFLE_MODE");
		
		viewState = ViewState.SHUFFLE_MODE;
		velneNex.setVisibility(View.VISIBLE);
		// Shuffle view, panels and thumbnails ignore clicks while the page is being handed to the
		// shuffle view.
		screenSetClickable(false);
		shuffleModeView(getDocCurrentPage());

		screenSetClickable(true);
		btnMode.setImageDrawable(getResources().getDrawable(R.drawable.sfmodoff));
	}
	
	/**
	 * Also writes the reader's page into pageNum, or -1 when there is no reader, so callers and
	 * the saved state share one value.
	 */
	public int getDocCurrentPage() {
		if(m_reader != null) {
			pageNum = m_reader.getCurrentPageNo();
		} else {
			pageNum = -1;
			Log.d("Error", "CANT GET DOC CURRENT PAGE!!!!!!");
		}
		
		return pageNum;
	}
	
	private void screenSetClickable(boolean state) {
		velneNex.setClickable(state);
		m_top_panel.setClickable(state);
		m_bottom_panel.setClickable(state);
		m_thumb.setClickable(state);
	}
	
	// Таб по тумбнейлу симулирует нажатие по реальному
	@Override
	public void OnPageClicked(int pageno) {
		// Thumbnail taps are ignored while the progress dialog is showing; in shuffle mode they
		// also go through the credit check.
		if( ! ProgressDialogHelper.showed) {
			SimpleEventHelper.sendEvent("view", "OnPageClicked", "number", "" + pageno);
			pageNum = pageno;
			m_reader.PDFGotoPage(pageno);
			Log.d("step", "page num = " + pageno);
			if(viewState == ViewState.SHUFFLE_MODE)
				shuffleModeGoToPage(pageno);
		}
	}
	
	public void shuffleModeGoToPage(int pageno) {
		// The credit is taken before any page state changes, so a refusal leaves pageNum and all
		// views on the old page.
		try {
			if (!freebie)
				BisinessHelper.get(this).decrementShuffleCount();
			SimpleEventHelper.sendEvent("view", "Change_Page_Shuffle_Mode", "number", "" + pageno);
			Log.d("steps", "change page to " + pageno + " in shuffleMod");
			pageNum = pageno;

			// The page is persisted, then reader, thumbnails and shuffle view are moved to it in
			// that order.
			DocPageController.savePageNumber(this, path, pageNum);

			m_reader.setCurrentPageNo(pageNum);
			m_reader.PDFGotoPage(pageNum);
			m_thumb.thumbGotoPage(pageNum);

			shuffleModeView(pageNum);
		}catch(ShuffleNotAvialebleException e) {
			AlertDialogHelper.alertNoShuffle(this, keycountShuffleListner);
		}
	}

	public DialogInterface.OnClickListener keycountShuffleListner = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			_act.startActivity(new Intent(_act, BisinessViewerAct.class));
		}
		
	};
	
	@Override
	public void OnPageChanged(int pageno) {
		SimpleEventHelper.sendEvent("view", "OnPageChanged", "number", "" + pageno);
		Log.d("steps", "change page to " + pageno);
		pageNum = pageno;
		
		DocPageController.savePageNumber(this, path, pageNum);
		m_thumb.thumbGotoPage(pageno);
	}

	@Override
	public void OnAnnotClicked(PDFVPage vpage, Page.Annotation annot) {}

	@Override
	public void OnOpenURI(String uri) {}

	@Override
	public void OnOpenMovie(String path) {}

	@Override
	public void OnOpenSound(int[] paras, String path) {}

	@Override
	public void OnOpenAttachment(String path) {}

	@Override
	public void OnOpen3D(String path) {}

	@Override
	public void OnSelectEnd(String text) {}

	
	/**
	 * Because null is not HIDE, the first tap before any show or restore hides the bars.
	 */
	public void toggleControlTabBar() {
		if (toolBarState == ToolBarState.HIDE)
			showMenu();
		else
			hideMenu();
	}

	// Is it necessary to show / hide toolbar
	private void checkMenu() {
		if (toolBarState == ToolBarState.SHOW) {
			showTopBar();
			showBottomBar();
		} else {
			hideTopBar();
			hideBottomBar();
		}
	}
	
	public void showMenu() {
		if (toolBarState != ToolBarState.SHOW) {
			SimpleEventHelper.sendEvent("view", "Show_Menu", null, null);
			toolBarState = ToolBarState.SHOW;
			showTopBar();
			showBottomBar();
		}
	}
	
	public void hideMenu() {
		// Also hides when the top panel is still on screen although the state says HIDE, so a
		// scroll always clears visible bars.
		if (m_top_panel.isShown() || toolBarState != ToolBarState.HIDE) {
			SimpleEventHelper.sendEvent("view", "Hide_Menu", null, null);
			toolBarState = ToolBarState.HIDE;
			hideTopBar();
			hideBottomBar();
		}
	}
	
	private void showTopBar() {
		// The animation starts before the visibility change so the bar animates in.
		m_top_panel.startAnimation(showTopBarAnimation);
		m_top_panel.setVisibility(View.VISIBLE);
	}
	
	private void showBottomBar() {
        m_bottom_panel.startAnimation(showBottomBarAnimation);
        m_bottom_panel.setVisibility(View.VISIBLE);
	}
	
	private void hideTopBar() {
		m_top_panel.startAnimation(hideTopBarAnimation);
        m_top_panel.setVisibility(View.INVISIBLE);
	}
	
	private void hideBottomBar() {
		m_bottom_panel.startAnimation(hideBottomBarAnimation);
        m_bottom_panel.setVisibility(View.INVISIBLE);
	}

	@Override
	public void OnPageModified(int pageno) {
		m_thumb.thumbUpdatePage(pageno);
	}
	
	@Override
	public void onBackPressed() {
		backPressed();
	}

	@Override
	public void onDoubleTap() {
		SimpleEventHelper.sendEvent("view", "Double_Tap_NormalMode", null, null);
		try {
			setShuffleMode();
		} catch (ShuffleNotAvialebleException e) {
			AlertDialogHelper.alertNoShuffle(this, keycountShuffleListner);
		}
	}

	@Override
	public void onSingleTap() {
		SimpleEventHelper.sendEvent("view", "Single_Tap_NormalMode", null, null);
		toggleControlTabBar();
	}

	@Override
	public void onScroll() {
		hideMenu();
	}
	@Override
	public void onScaleEnd() {

	}

	@Override
	public void OnBeginGanaratePage() {
		SimpleEventHelper.sendEvent("view", "Page_Begin_Generate", null, null);
		// Starts a timed event that onPageReady ends.
		FlurryAgent.logEvent("Page_work_time", true);
	}

	@Override
	public void OnPagePreviewReady() {
		SimpleEventHelper.sendEvent("view", "Page_Preview_Ready", null, null);
	}

	@Override
	public void OnItemsReady() {
		SimpleEventHelper.sendEvent("view", "Page_Items_Ready", null, null);
	}

	@Override
	public void OnCutCumplete() {
		SimpleEventHelper.sendEvent("view", "Page_Cut_Complete", null, null);
	}

	@Override
	public void OnIncrementShufflePageCount(long count) {
		SimpleEventHelper.sendEvent("ShuffleCount", "ShufflePageCount", "Count", "" + count);
	}

	@Override
	public void onPageReady(long TimeInMillisSeconds){

		Log.d("tutotial", "OnPageReady");
		SimpleEventHelper.sendEvent("view", "Page_Complete_100", null, null);

		SimpleEventHelper.sendEvent("view", "Page_work_time", "time", "" + TimeInMillisSeconds);
		Log.d("steps", "Page ready in" + TimeInMillisSeconds / 1000f + " sec.");

		FlurryAgent.endTimedEvent("Page_work_time");

		// Tutorial step 1 ends when a page is ready; step 2 begins four seconds later on the UI
		// thread and opens the bars if it is not yet complete.
		tutorial.CompleteStep(1);
		PDFReaderAct.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// after 4 seconds the next tutorial step begins
				CountDownTimer ct = new CountDownTimer(4000, 4000) {
					@Override
					public void onTick(long millisUntilFinished) {
						Log.w("Timer", "tick");
					}

					@Override
					public void onFinish() {
						tutorial.beginStep(2);
						if (!tutorial.isStepComplete[2]) {
							showMenu();
						}
					}
				};
				ct.start();
			}
		});
	}

	@Override
	public void onPreviewReady() {
	}

    @Override
    protected void onRestoreInstanceState(Bundle restoreState) {
        super.onRestoreInstanceState(restoreState);

        Log.d("LOG_TAG", "onRestore");
        restore = true;
        viewState = ViewState.GetEnum(restoreState.getInt("ViewState"));
        normState = ViewState.GetEnum(restoreState.getInt("NormState"));
        setToolBarState(restoreState.getBoolean("ToolBarState"));

        // The bundle's page overrides the one loaded from DocPageController in onCreate.
        pageNum = restoreState.getInt("PageNum");

        velneNex.restoreParcable(restoreState.getParcelable("VelneNex"));
    }

    private boolean getToolBarState() {
        return toolBarState == ToolBarState.SHOW;
    }

    /**
     * Sets state and visibility together without animation, keeping hideMenu's checks consistent.
     */
    private void setToolBarState(boolean flag) {
        if (flag) {
            toolBarState = ToolBarState.SHOW;
            m_top_panel.setVisibility(View.VISIBLE);
            m_bottom_panel.setVisibility(View.VISIBLE);
        } else {
            toolBarState = ToolBarState.HIDE;
            m_top_panel.setVisibility(View.INVISIBLE);
            m_bottom_panel.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle saveState) {
        // The shuffle view saves its state first so the parcel written below is current.
        velneNex.onSave();
        super.onSaveInstanceState(saveState);
        Log.d("LOG_TAG", "onSave");

        // Keys must match those read in onCreate and onRestoreInstanceState; modes are stored by
        // value and read back with GetEnum.
        saveState.putInt("ViewState",viewState.getValue());
        saveState.putInt("NormState",normState.getValue());
        saveState.putBoolean("ToolBarState", getToolBarState());
		saveState.putInt("PageNum", getDocCurrentPage());
        saveState.putBooleanArray("isStepComplete", tutorial.isStepComplete);
        saveState.putBooleanArray("isTutorialShowed", tutorial.isTutorialShowed);

        saveState.putParcelable("VelneNex", velneNex.getParcable());
		saveState.putString("clearPassword", clearPassword);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //OnRotate
        SimpleEventHelper.sendEvent("view", "Rotate", null, null);
        Log.d("LOG_TAG", "onConfigurationChanged");
    }

    @Override
    public void OnSingleTap() {
        //OnTabSimple
        SimpleEventHelper.sendEvent("view", "Single_Tap_Shuffle_Mode", null, null);
        toggleControlTabBar();
    }

    @Override
    public void OnDoubleTap() {
        SimpleEventHelper.sendEvent("view", "Double_Tap_Shuffle_Mode", null, null);
        velneNex.increaseSizeDoubleTap();
    }

    @Override
    public void OnNextPage() {
        // Bounded by the page count: with 10 pages and page 9 current, target 10 is not below 10
        // and is ignored.
        int target = getDocCurrentPage() + 1;
        int sum = m_doc.GetPageCount();
        if (!ProgressDialogHelper.showed && target < sum)
            shuffleModeGoToPage(target);
	}

	@Override
    public void OnPrevPage() {
        int target = getDocCurrentPage() - 1;
        // On page 0 the target is -1 and nothing happens.
        if (!ProgressDialogHelper.showed && target > -1)
            shuffleModeGoToPage(target);
	}

    @Override
    public void OnScroll() {
        hideMenu();
    }

    @Override
    public void OnSctollBegin() {}

	@Override
	protected void onStart() {
		super.onStart();
		StartStopHelper.start(this);
		Log.d("LOG_TAG", "onStart");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.d("LOG_TAG", "onRestart");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		StartStopHelper.stop(this);
		Log.d("LOG_TAG", "onStop");
	}

	@Override
	protected void onPause() {
		super.onPause();
		StartStopHelper.pause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware menu key mirrors the top-bar menu button and is consumed even when the
		// tutorial blocks the menu.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			Log.d("LOG_TAG", "onKeyDown KEYCODE_MENU");

			SimpleEventHelper.sendEvent("Button", "Clic_System_On_Menu", null, null);

			if(tutorial.isStepComplete[2] && tutorial.isStepComplete[3]) {
				dialog = MenuDialog.getDialog(this, viewState.getOrder());
				dialog.show();
			}

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
