package com.oracle.expenses;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.attrs.BaseFieldModel;
import app.attrs.ColorPalette;
import app.attrs.FieldDataList;
import app.attrs.Logger;
import app.attrs.ThemeManager;
import app.utils.CurrencyUtils;
import com.oracle.Expenses.R;
import java.util.ArrayList;
import android.util.DisplayMetrics;
import android.widget.Filter;
import android.widget.Filterable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.utils.PickerUtils;
import app.utils.StringChecks;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.ToggleButton;
import androidx.appcompat.widget.SwitchCompat;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.TimePicker;
import app.attrs.ExpenseValidator;
import app.springboard.FieldInputFormatter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import app.expense.db2.DbOperations;
import app.receipts.viewmodel.ExpenseReceiptViewModel;
import android.os.Handler;
import androidx.lifecycle.ViewModelProvider;
import app.attrs.AppState;
import app.attrs.NoOpExpense;
import app.attrs.ServerError;
import app.viewmodel.ViewModelFactory;
import android.view.Display;
import android.widget.ProgressBar;
import androidx.cardview.widget.CardView;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import androidx.core.content.ContextCompat;
import app.attendee.AttendeeUtils;
import mileage.MileageUtils;
import app.rules.ExpenseFieldRules;
import utils.TextSizeUtils;

/**
 * Wraps exactly one fragment, chosen by the field factory identifier of the first element in the
 * field list. For 5400 the fragment is an androidx one and is reachable only through
 * getSupportFragment, while getFragment returns null. For every other recognised identifier it is
 * the other way round. An unrecognised identifier, or a null or empty list, leaves both null.
 */
public class ActionHandler {

    private Fragment fragment;
    private androidx.fragment.app.Fragment supportFragment;

    private FieldFactoryToolbarFragment toolbarFragment;
    private DetailFragment detailFragment;
    private FieldFactoryLookupFragment lookupFragment;
    private FieldFactoryMemoFragment memoFragment;

    private FieldFactoryTotalsFragment totalsFragment;
    private FieldFactoryToolbarFragment.FieldFactoryLeftButtonFragment leftButtonFragment;
    private FieldFactoryToolbarFragment.FieldFactoryRightButtonFragment rightButtonFragment;
    private FieldFactoryToolbarFragment.FieldFactoryListHeaderFragment listHeaderFragment;
    private FieldFactoryListFragment listFragment;

    /**
     * The identifier is read from element 0 only, and later elements are taken to share it. A null
     * or empty list maps to -1, which matches no branch. A non-numeric value throws
     * NumberFormatException out of the constructor before any fragment exists.
     */
    public ActionHandler(final Context context, FieldDataList fieldData) {
        FieldFactoryToolbarFragment fieldFactoryToolbarFragment;
        Bundle bundle = new Bundle();
        // This key must match the one each fragment's onCreateView reads back with
        // getParcelableArrayList.
        bundle.putParcelableArrayList("FieldPropertyDataObject", fieldData);

        /*** CHECK THE FIELD FACTORY IDENTIFIER FOR THE FRAGMENT TYPE TO INITIALIZE **/
        int fieldFactoryIdentifier = (fieldData != null && fieldData.size() > 0) ? Integer.valueOf(fieldData.get(0).getField("FieldFactoryIdentifier").toString()) : -1;


        /************   TOOLBAR BUTTON RENDERER **********************************************/
        if (fieldFactoryIdentifier == 6500) {
            // Kept in a typed field as well, so updateFragment can call updateToolbar on the same
            // instance.
            fieldFactoryToolbarFragment = new FieldFactoryToolbarFragment();
            fieldFactoryToolbarFragment.setArguments(bundle);
            toolbarFragment = fieldFactoryToolbarFragment;
            fragment = fieldFactoryToolbarFragment;

        } else if (fieldFactoryIdentifier == 6600) {
            DetailFragment detailFragment = new DetailFragment();
            detailFragment.setArguments(bundle);
            this.detailFragment = detailFragment;
            fragment = detailFragment;

        } else if (fieldFactoryIdentifier == 5500) {
            FieldFactoryLookupFragment lookupFragment = new FieldFactoryLookupFragment();
            lookupFragment.setArguments(bundle);
            this.lookupFragment = lookupFragment;
            fragment = lookupFragment;

        } else if (fieldFactoryIdentifier == 6700) {
            FieldFactoryMemoFragment memoFragment = new FieldFactoryMemoFragment();
            memoFragment.setArguments(bundle);
            this.memoFragment = memoFragment;
            fragment = memoFragment;

        } else if (fieldFactoryIdentifier == 5050 ||
                fieldFactoryIdentifier == 5100 ||
                fieldFactoryIdentifier == 5150 ||
                fieldFactoryIdentifier == 5200 ||
                fieldFactoryIdentifier == 5250 ||
                fieldFactoryIdentifier == 5300 ||
                fieldFactoryIdentifier == 6800 ||
                fieldFactoryIdentifier == 7000 ||
                fieldFactoryIdentifier == 6850 ||
                fieldFactoryIdentifier == 6900 ||
                fieldFactoryIdentifier == 5350 ||
                fieldFactoryIdentifier == 5550 ||
                fieldFactoryIdentifier == 5600 ||
                fieldFactoryIdentifier == 5650 ||
                fieldFactoryIdentifier == 5700 ||
                fieldFactoryIdentifier == 6950 ||
                fieldFactoryIdentifier == 7050 ||
                fieldFactoryIdentifier == 8000) {

            // These identifiers share the totals fragment but keep no typed reference to it
            fragment = new FieldFactoryTotalsFragment();
            // updateFragment has no branch for any of these identifiers, so data passed there
            // after construction is ignored for them.
            fragment.setArguments(bundle);

        } else if (fieldFactoryIdentifier == 5750) {
            // 5750 uses the same class as the group above but keeps a typed reference, so
            // updateFragment can forward new data to it.
            totalsFragment = new FieldFactoryTotalsFragment();
            totalsFragment.setArguments(bundle);
            fragment = totalsFragment;

        } else if (fieldFactoryIdentifier == 5400) {
            // If construction throws, the trace is printed and supportFragment stays null.
            // getSupportFragment then returns null for 5400, and listFragment is also left
            // null.
            try {
                listFragment = new FieldFactoryListFragment();
                listFragment.setArguments(bundle);
                supportFragment = listFragment;
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (fieldFactoryIdentifier == 5800) {
            // 5800 has no branch in updateFragment, so this fragment only ever shows the data
            // given here.
            FieldFactoryToolbarFragment.FieldFactoryLeftButtonFragment fieldFactoryLeftButtonFrag = new FieldFactoryToolbarFragment.FieldFactoryLeftButtonFragment();
            fieldFactoryLeftButtonFrag.setArguments(bundle);
            leftButtonFragment = fieldFactoryLeftButtonFrag;
            fragment = fieldFactoryLeftButtonFrag;

        } else if (fieldFactoryIdentifier == 5850) {
            FieldFactoryToolbarFragment.FieldFactoryRightButtonFragment fieldFactoryRightButtonFrag = new FieldFactoryToolbarFragment.FieldFactoryRightButtonFragment();
            fieldFactoryRightButtonFrag.setArguments(bundle);
            rightButtonFragment = fieldFactoryRightButtonFrag;
            fragment = fieldFactoryRightButtonFrag;

        } else if (fieldFactoryIdentifier == 5900) {
            FieldFactoryToolbarFragment.FieldFactoryListHeaderFragment fieldFactoryListHeaderFragment = new FieldFactoryToolbarFragment.FieldFactoryListHeaderFragment();
            fieldFactoryListHeaderFragment.setArguments(bundle);
            listHeaderFragment = fieldFactoryListHeaderFragment;
            fragment = fieldFactoryListHeaderFragment;
        }

    }

    /*** Passes new field data to the fragment built for this field factory identifier **/
    public void updateFragment(FieldDataList fieldData) {
        // Only the typed field for the constructor's own identifier is set. Passing data whose
        // identifier selects a different branch here dereferences a null field and throws
        // NullPointerException. Identifiers with no branch, including -1 for a null or empty list,
        // are ignored.
        int fieldFactoryIdentifier = (fieldData != null && fieldData.size() > 0) ? Integer.valueOf(fieldData.get(0).getField("FieldFactoryIdentifier").toString()) : -1;

        if (fieldFactoryIdentifier == 6600) {
            detailFragment.updatePickerData(fieldData);
            // The reassignment points fragment at the same instance the constructor built. No new
            // fragment is created, so whatever already holds getFragment() stays valid.
            fragment = detailFragment;
        } else if (fieldFactoryIdentifier == 6500) {
            toolbarFragment.updateToolbar(fieldData);
            fragment = toolbarFragment;
        } else if (fieldFactoryIdentifier == 5500) {
            lookupFragment.updateScreenButtons(fieldData);
            fragment = lookupFragment;
        } else if (fieldFactoryIdentifier == 6700) {
            memoFragment.updateImageScreen(fieldData);
            fragment = memoFragment;
        } else if (fieldFactoryIdentifier == 5400) {
            // Unlike the other branches, this one updates the androidx fragment held in
            // supportFragment and leaves fragment as it was.
            listFragment.applyResponse(fieldData);
            supportFragment = listFragment;
        } else if (fieldFactoryIdentifier == 5850) {
            rightButtonFragment.updateProgressBar(fieldData);
            fragment = rightButtonFragment;
        } else if (fieldFactoryIdentifier == 5900) {
            listHeaderFragment.updateTotals(fieldData);
            fragment = listHeaderFragment;
        } else if (fieldFactoryIdentifier == 5750) {
            totalsFragment.updateFieldMessage(fieldData);
            fragment = totalsFragment;
        }
    }

    /**
     * Null for 5400 and for unrecognised identifiers.
     */
    public Fragment getFragment() {
        return fragment;
    }

    public androidx.fragment.app.Fragment getSupportFragment() {
        return supportFragment;
    }

    public void refreshSupportFragment() {
        // Only valid for an ActionHandler built with identifier 5400; for any other identifier
        // listFragment is null.
        listFragment.stopRefreshing();
    }


    /*** Toolbar whose buttons broadcast their field identifiers **/
    public static class FieldFactoryToolbarFragment extends Fragment {
        /**
         * Views are cached by onCreateView and stay null until then, which is why updateToolbar
         * null-checks each one.
         */
        private TextView centerText = null;
        private Button leftActionText = null;
        private ImageButton leftActionImage = null;
        private Button rightActionText = null;
        private ImageButton rightActionImage = null;
        private RelativeLayout containerLayout = null;



        /**
         * All nine broadcast and send helpers build the same intent: action
         * "expenses_field_factory_adapter_events" with the five identifier extras. A receiver can
         * tell which button fired only by FieldIdentifier, not by which helper ran. The View
         * argument is not put into the intent.
         */
        private boolean broadcastCenterLongClick(int fieldIdentifier, int fragmentIdentifier,
                                                 int parentFieldIdentifier, int parentFragmentIdentifier,
                                                 int fieldFactoryIdentifier, View v) {
            Intent intent = new Intent("expenses_field_factory_adapter_events");
            intent.putExtra("FieldIdentifier", fieldIdentifier);
            intent.putExtra("FragmentIdentifier", fragmentIdentifier);
            intent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
            intent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
            intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
            // getActivity() is null once the fragment is detached, so these helpers rely on the
            // click arriving while the fragment is attached.
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
            // Returning false leaves the long press unconsumed, so the view's normal handling,
            // such as delivering a click on release, still runs.
            return false;
        }

        private void broadcastLeftTextClick(int fieldIdentifier, int fragmentIdentifier,
                                            int parentFieldIdentifier, int parentFragmentIdentifier,
                                            int fieldFactoryIdentifier, View v) {
            Intent intent = new Intent("expenses_field_factory_adapter_events");
            intent.putExtra("FieldIdentifier", fieldIdentifier);
            intent.putExtra("FragmentIdentifier", fragmentIdentifier);
            intent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
            intent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
            intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        }

        private void broadcastRightTextClick(int fieldIdentifier, int fragmentIdentifier,
                                             int parentFieldIdentifier, int parentFragmentIdentifier,
                                             int fieldFactoryIdentifier, View v) {
            Intent intent = new Intent("expenses_field_factory_adapter_events");
            intent.putExtra("FieldIdentifier", fieldIdentifier);
            intent.putExtra("FragmentIdentifier", fragmentIdentifier);
            intent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
            intent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
            intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        }

        private void broadcastLeftImageClick(int fieldIdentifier, int fragmentIdentifier,
                                              int parentFieldIdentifier, int parentFragmentIdentifier,
                                              int fieldFactoryIdentifier, View v) {
            Intent intent = new Intent("expenses_field_factory_adapter_events");
            intent.putExtra("FieldIdentifier", fieldIdentifier);
            intent.putExtra("FragmentIdentifier", fragmentIdentifier);
            intent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
            intent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
            intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        }


        private void broadcastRightImageClick(int fieldIdentifier, int fragmentIdentifier,
                                               int parentFieldIdentifier, int parentFragmentIdentifier,
                                               int fieldFactoryIdentifier, View v) {
            Intent intent = new Intent("expenses_field_factory_adapter_events");
            intent.putExtra("FieldIdentifier", fieldIdentifier);
            intent.putExtra("FragmentIdentifier", fragmentIdentifier);
            intent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
            intent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
            intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        }



        /**
         * The send helpers are wired by updateToolbar and the broadcast helpers by onCreateView.
         * Both produce identical intents, so swapping one listener for the other changes nothing a
         * receiver can see.
         */
        private void sendLeftTextClick(int fieldIdentifier, int fragmentIdentifier,
                                       int parentFieldIdentifier, int parentFragmentIdentifier,
                                       int fieldFactoryIdentifier, View v) {
            Intent intent = new Intent("expenses_field_factory_adapter_events");
            intent.putExtra("FieldIdentifier", fieldIdentifier);
            intent.putExtra("FragmentIdentifier", fragmentIdentifier);
            intent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
            intent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
            intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        }

        private void sendLeftImageClick(int fieldIdentifier, int fragmentIdentifier,
                                         int parentFieldIdentifier, int parentFragmentIdentifier,
                                         int fieldFactoryIdentifier, View v) {
            Intent intent = new Intent("expenses_field_factory_adapter_events");
            intent.putExtra("FieldIdentifier", fieldIdentifier);
            intent.putExtra("FragmentIdentifier", fragmentIdentifier);
            intent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
            intent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
            intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        }

        private void sendRightTextClick(int fieldIdentifier, int fragmentIdentifier,
                                        int parentFieldIdentifier, int parentFragmentIdentifier,
                                        int fieldFactoryIdentifier, View v) {
            Intent intent = new Intent("expenses_field_factory_adapter_events");
            intent.putExtra("FieldIdentifier", fieldIdentifier);
            intent.putExtra("FragmentIdentifier", fragmentIdentifier);
            intent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
            intent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
            intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        }

        private void sendRightImageClick(int fieldIdentifier, int fragmentIdentifier,
                                          int parentFieldIdentifier, int parentFragmentIdentifier,
                                          int fieldFactoryIdentifier, View v) {
            Intent intent = new Intent("expenses_field_factory_adapter_events");
            intent.putExtra("FieldIdentifier", fieldIdentifier);
            intent.putExtra("FragmentIdentifier", fragmentIdentifier);
            intent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
            intent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
            intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        }


        /*** SETUP THE TOOLBAR **/
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.layout_field_factory_toolbar_style, parent, false);

            // Unlike the buttons below, this is not null-checked: the layout must contain this id
            // or onCreateView throws. The background comes from the theme, not from any field's
            // colour.
            containerLayout = (RelativeLayout) view.findViewById(R.id.field_factory_toolbar_container_relative_layout);
            containerLayout.setBackgroundColor(ThemeManager.colorInputBorder);

            centerText = (TextView) view.findViewById(R.id.field_factory_toolbar_center_text);
            leftActionText = (Button) view.findViewById(R.id.field_factory_toolbar_left_action_text);
            leftActionImage = (ImageButton) view.findViewById(R.id.field_factory_toolbar_left_action_image);
            rightActionText = (Button) view.findViewById(R.id.field_factory_toolbar_right_action_text);
            rightActionImage = (ImageButton) view.findViewById(R.id.field_factory_toolbar_right_action_image);

            // Reads the list stored by the enclosing ActionHandler. Arguments are set once, at
            // construction, so recreating the view always starts from the constructor's data
            // rather than the last updateToolbar call.
            ArrayList fieldDataObjectList = getArguments().getParcelableArrayList("FieldPropertyDataObject");

            // Elements are applied in order, so when two carry the same FieldIdentifier the later
            // one wins. Each element must hold every key parsed below; one unparsable number
            // aborts the whole view.
            if (fieldDataObjectList != null) {
                for (int i = 0; i < fieldDataObjectList.size(); i++) {
                    BaseFieldModel baseFieldObject = (BaseFieldModel) fieldDataObjectList.get(i);

                    // parseBoolean yields true only for "true", ignoring case. Any other text,
                    // including "1", hides the button.
                    boolean fieldRendered = Boolean.parseBoolean(baseFieldObject.getField("FieldRendered").toString());
                    boolean fieldEnabled = Boolean.parseBoolean(baseFieldObject.getField("FieldEnabled").toString());

                    // Declared final so each listener lambda below captures this element's own
                    // identifiers.
                    final int fieldIdentifier = Integer.parseInt(baseFieldObject.getField("FieldIdentifier").toString());
                    final int fragmentIdentifier = Integer.parseInt(baseFieldObject.getField("FragmentIdentifier").toString());
                    final int parentFieldIdentifier = Integer.parseInt(baseFieldObject.getField("ParentFieldIdentifier").toString());
                    final int parentFragmentIdentifier = Integer.parseInt(baseFieldObject.getField("ParentFragmentIdentifier").toString());
                    final int fieldFactoryIdentifier = Integer.parseInt(baseFieldObject.getField("FieldFactoryIdentifier").toString());

                    String fieldTitle = (String) baseFieldObject.getField("FieldTitle");
                    int fieldImage = Integer.parseInt(baseFieldObject.getField("FieldImage").toString());
                    int fieldForegroundColor = Integer.parseInt(baseFieldObject.getField("FieldForegroundColor").toString());
                    int fieldBackgroundColor = Integer.parseInt(baseFieldObject.getField("FieldBackgroundColor").toString());


                    // Elements whose identifier is not one of the five cases are skipped without
                    // error.
                    switch (fieldIdentifier) {
                        case 6505:
                            if (centerText != null) {
                                if (fieldTitle != null) {
                                    centerText.setText(fieldTitle);
                                }
                                // The colour is applied even when the title is null, which keeps
                                // the existing text.
                                centerText.setTextColor(fieldForegroundColor);

                                /*** A LONG PRESS BROADCASTS THE FIELD IDENTIFIERS **/
                                centerText.setOnLongClickListener(clickedView -> {
                                    return broadcastCenterLongClick(fieldIdentifier, fragmentIdentifier,
                                            parentFieldIdentifier, parentFragmentIdentifier,
                                            fieldFactoryIdentifier, clickedView);



                                });


                            }
                            break;




                        /*******     TOOLBAR LEFT BUTTONS *******/
                        case 6510:
                            // findViewById returns null when the inflated layout lacks the id, and
                            // the case is then skipped silently.
                            if (leftActionText != null) {
                                if (fieldRendered) {
                                    leftActionText.setVisibility(View.VISIBLE);

                                    if (fieldTitle != null) {
                                        leftActionText.setText(fieldTitle);
                                    }

                                    leftActionText.setTextColor(fieldForegroundColor);

                                    leftActionText.setOnClickListener(clickedView -> {
                                        broadcastLeftTextClick(fieldIdentifier, fragmentIdentifier,
                                                parentFieldIdentifier, parentFragmentIdentifier,
                                                fieldFactoryIdentifier, clickedView);

                                    });
                                } else {
                                    // GONE rather than INVISIBLE, so the button takes no space in
                                    // the toolbar. A listener set earlier stays attached but
                                    // cannot be clicked while the button is gone.
                                    leftActionText.setVisibility(View.GONE);
                                }

                            }
                            break;
                        case 6515:
                            if (leftActionImage != null) {

                                if (fieldRendered) {
                                    leftActionImage.setVisibility(View.VISIBLE);
                                    // The image is reset to transparent before fieldImage is
                                    // loaded, so the previous drawable is dropped first.
                                    // fieldImage must be a valid drawable resource id.
                                    leftActionImage.setImageResource(android.R.color.transparent);
                                    leftActionImage.setImageResource(fieldImage);
                                    leftActionImage.setColorFilter(fieldForegroundColor);

                                    leftActionImage.setOnClickListener(clickedView -> {
                                        broadcastLeftImageClick(fieldIdentifier, fragmentIdentifier,
                                                parentFieldIdentifier, parentFragmentIdentifier,
                                                fieldFactoryIdentifier, clickedView);



                                    });
                                } else {
                                    leftActionImage.setVisibility(View.GONE);
                                }

                            }
                            break;

                         /****              TOOLBAR RIGHT BUTTONS  ********/
                        case 6520:
                            if (rightActionText != null) {

                                if (fieldRendered) {
                                    rightActionText.setVisibility(View.VISIBLE);
                                    // Only the right text button honours FieldEnabled; the other
                                    // three buttons do not read it.
                                    rightActionText.setEnabled(fieldEnabled);

                                    // Here the text colour is set only together with a title, so a
                                    // null title leaves both the text and its colour unchanged.
                                    if (fieldTitle != null) {
                                        rightActionText.setText(fieldTitle);
                                        rightActionText.setTextColor(fieldForegroundColor);
                                    }

                                    rightActionText.setOnClickListener(clickedView -> {
                                        broadcastRightTextClick(fieldIdentifier, fragmentIdentifier,
                                                parentFieldIdentifier, parentFragmentIdentifier,
                                                fieldFactoryIdentifier, clickedView);

                                    });
                                } else {
                                    rightActionText.setVisibility(View.GONE);
                                }

                            }
                            break;
                        case 6525:
                            if (rightActionImage != null) {

                                if (fieldRendered) {
                                    rightActionImage.setVisibility(View.VISIBLE);
                                    rightActionImage.setImageResource(android.R.color.transparent);
                                    rightActionImage.setImageResource(fieldImage);
                                    rightActionImage.setColorFilter(fieldForegroundColor);

                                    rightActionImage.setOnClickListener(clickedView -> {
                                        broadcastRightImageClick(fieldIdentifier, fragmentIdentifier,
                                                parentFieldIdentifier, parentFragmentIdentifier,
                                                fieldFactoryIdentifier, clickedView);



                                    });

                                } else {
                                    rightActionImage.setVisibility(View.GONE);
                                }

                            }
                            break;
                    }
                }
            }


            return view;
        }
        /*****  UPDATE THE TOOLBAR FROM NEW FIELD DATA ****/
        public void updateToolbar(FieldDataList fieldDataList) {


            // A null list changes nothing. If this runs before onCreateView, every view is still
            // null, each case below is skipped, and the new data is not stored. A later
            // onCreateView still uses the constructor's arguments.
            if (fieldDataList != null) {
                for (int i = 0; i < fieldDataList.size(); i++) {
                    BaseFieldModel baseFieldObject = fieldDataList.get(i);

                    boolean fieldRendered = Boolean.parseBoolean(baseFieldObject.getField("FieldRendered").toString());
                    boolean fieldEnabled = Boolean.parseBoolean(baseFieldObject.getField("FieldEnabled").toString());

                    final int fieldIdentifier = Integer.parseInt(baseFieldObject.getField("FieldIdentifier").toString());
                    final int fragmentIdentifier = Integer.parseInt(baseFieldObject.getField("FragmentIdentifier").toString());
                    final int parentFieldIdentifier = Integer.parseInt(baseFieldObject.getField("ParentFieldIdentifier").toString());
                    final int parentFragmentIdentifier = Integer.parseInt(baseFieldObject.getField("ParentFragmentIdentifier").toString());
                    final int fieldFactoryIdentifier = Integer.parseInt(baseFieldObject.getField("FieldFactoryIdentifier").toString());

                    String fieldTitle = (String) baseFieldObject.getField("FieldTitle");
                    int fieldImage = Integer.parseInt(baseFieldObject.getField("FieldImage").toString());
                    int fieldForegroundColor = Integer.parseInt(baseFieldObject.getField("FieldForegroundColor").toString());
                    int fieldBackgroundColor = Integer.parseInt(baseFieldObject.getField("FieldBackgroundColor").toString());

                    // Applied once per element; the result is the same as applying it once.
                    if (containerLayout != null) {
                        containerLayout.setBackgroundColor(ThemeManager.colorInputBorder);
                    }

                    // The same rules as onCreateView apply: later elements with the same
                    // identifier win. The center text gets no new long-press listener here, so the
                    // one from onCreateView stays.
                    switch (fieldIdentifier) {

                        case 6505:
                            if (centerText != null) {
                                if (fieldTitle != null) {
                                    centerText.setText(fieldTitle);
                                }
                                centerText.setTextColor(fieldForegroundColor);
                            }
                            break;
                        case 6510:
                            if (leftActionText != null) {

                                if (fieldRendered) {
                                    leftActionText.setVisibility(View.VISIBLE);

                                    if (fieldTitle != null) {
                                        leftActionText.setText(fieldTitle);
                                    }
                                    leftActionText.setTextColor(fieldForegroundColor);


                                    // Replaces the listener set by onCreateView; the new one
                                    // captures this update's identifiers.
                                    leftActionText.setOnClickListener(clickedView -> {
                                        sendLeftTextClick(fieldIdentifier, fragmentIdentifier,
                                                parentFieldIdentifier, parentFragmentIdentifier,
                                                fieldFactoryIdentifier, clickedView);

                                    });
                                } else {
                                    leftActionText.setVisibility(View.GONE);
                                }


                            }
                            break;
                        case 6515:
                            if (leftActionImage != null) {

                                if (fieldRendered) {
                                    leftActionImage.setVisibility(View.VISIBLE);
                                    leftActionImage.setImageResource(android.R.color.transparent);
                                    leftActionImage.setImageResource(fieldImage);
                                    leftActionImage.setColorFilter(fieldForegroundColor);

                                    leftActionImage.setOnClickListener(clickedView -> {
                                        sendLeftImageClick(fieldIdentifier, fragmentIdentifier,
                                                parentFieldIdentifier, parentFragmentIdentifier,
                                                fieldFactoryIdentifier, clickedView);

                                    });
                                } else {
                                    leftActionImage.setVisibility(View.GONE);
                                }

                            }
                            break;
                        case 6520:
                            if (rightActionText != null) {

                                if (fieldRendered) {
                                    rightActionText.setVisibility(View.VISIBLE);
                                    rightActionText.setEnabled(fieldEnabled);

                                    if (fieldTitle != null) {
                                        rightActionText.setText(fieldTitle);
                                        rightActionText.setTextColor(fieldForegroundColor);
                                    }

                                    rightActionText.setOnClickListener(clickedView -> {
                                        sendRightTextClick(fieldIdentifier, fragmentIdentifier,
                                                parentFieldIdentifier, parentFragmentIdentifier,
                                                fieldFactoryIdentifier, clickedView);

                                    });
                                }
                                else {
                                    rightActionText.setVisibility(View.GONE);
                                }

                            }
                            break;
                        case 6525:
                            if (rightActionImage != null) {

                                if (fieldRendered) {
                                    rightActionImage.setVisibility(View.VISIBLE);
                                    rightActionImage.setImageResource(android.R.color.transparent);
                                    rightActionImage.setImageResource(fieldImage);
                                    rightActionImage.setColorFilter(fieldForegroundColor);

                                    rightActionImage.setOnClickListener(clickedView -> {
                                        sendRightImageClick(fieldIdentifier, fragmentIdentifier,
                                                parentFieldIdentifier, parentFragmentIdentifier,
                                                fieldFactoryIdentifier, clickedView);



                                    });

                                } else {
                                    rightActionImage.setVisibility(View.GONE);
                                }
                            }
                            break;
                    }
                }
            }
        }



        public static class FieldFactoryLeftButtonFragment extends Fragment {

            @Override
            public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {

                // The arguments must be set and hold the list under "FieldPropertyDataObject";
                // with a null or empty list no view is inflated and null is returned.
                Bundle fragmentBundle = getArguments();
                ArrayList<BaseFieldModel> tmpFieldGroup = fragmentBundle.getParcelableArrayList("FieldPropertyDataObject");
                View v = null;
                if (tmpFieldGroup != null) {
                    for (int i = 0; i < tmpFieldGroup.size(); i++) {
                        BaseFieldModel field = tmpFieldGroup.get(i);
                        // Every field is parsed, although only the first one inflates the view;
                        // Boolean.valueOf yields false for anything other than "true" in any case,
                        // and a missing or non-numeric identifier throws.
                        boolean fieldRendered = Boolean.valueOf(field.getField("FieldRendered").toString());
                        boolean fieldEnabled = Boolean.valueOf(field.getField("FieldEnabled").toString());
                        int fieldIdentifier = Integer.valueOf(field.getField("FieldIdentifier").toString());
                        int fragmentIdentifier = Integer.valueOf(field.getField("FragmentIdentifier").toString());
                        int parentFieldIdentifier = Integer.valueOf(field.getField("ParentFieldIdentifier").toString());
                        int parentFragmentIdentifier = Integer.valueOf(field.getField("ParentFragmentIdentifier").toString());
                        int fieldFactoryIdentifier = Integer.valueOf(field.getField("FieldFactoryIdentifier").toString());

                        // Only the first field decides the layout.
                        if (i == 0) {
                            v = inflater.inflate(R.layout.layout_field_factory_progress_bar_style, container, false);
                        }
                    }
                }
                return v;
            }
        }

        public static class FieldFactoryRightButtonFragment extends Fragment {
            private TextView messageTextView = null;

            /**
             * Only fields with fragment identifier 5850 change the message, and a null
             * ProgressBarText leaves the current text in place. Every field must still carry all
             * identifier keys as numeric text, or parsing throws.
             */
            public void updateProgressBar(final FieldDataList tmpFieldGroup) {
                if (tmpFieldGroup != null) {
                    for (int i = 0; i < tmpFieldGroup.size(); i++) {
                        BaseFieldModel field = tmpFieldGroup.get(i);
                        boolean fieldRendered = Boolean.valueOf(field.getField("FieldRendered").toString());
                        boolean fieldEnabled = Boolean.valueOf(field.getField("FieldEnabled").toString());
                        int fieldIdentifier = Integer.valueOf(field.getField("FieldIdentifier").toString());
                        int fragmentIdentifier = Integer.valueOf(field.getField("FragmentIdentifier").toString());
                        int parentFieldIdentifier = Integer.valueOf(field.getField("ParentFieldIdentifier").toString());
                        int parentFragmentIdentifier = Integer.valueOf(field.getField("ParentFragmentIdentifier").toString());
                        int fieldFactoryIdentifier = Integer.valueOf(field.getField("FieldFactoryIdentifier").toString());
                        Logger.logMessage("FieldAdapterProgressWithMessagesDialogFragment", "updateProgressBarWithMessagesDialogFragment", "fragmentIdentifier:" + fragmentIdentifier);
                        String progressBarText = (String) field.getField("ProgressBarText");
                        switch (fragmentIdentifier) {
                            case 5850:
                                if (messageTextView != null) {
                                    if (progressBarText != null) {
                                        messageTextView.setText(progressBarText);
                                    }
                                }
                                break;
                        }
                    }
                }
            }

            @Override
            public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {
                Bundle fragmentBundle = getArguments();
                ArrayList<BaseFieldModel> tmpFieldGroup = fragmentBundle.getParcelableArrayList("FieldPropertyDataObject");

                View v = null;
                if (tmpFieldGroup != null) {
                    for (int i = 0; i < tmpFieldGroup.size(); i++) {
                        BaseFieldModel field = tmpFieldGroup.get(i);
                        boolean fieldRendered = Boolean.valueOf(field.getField("FieldRendered").toString());
                        boolean fieldEnabled = Boolean.valueOf(field.getField("FieldEnabled").toString());
                        int fieldIdentifier = Integer.valueOf(field.getField("FieldIdentifier").toString());
                        int fragmentIdentifier = Integer.valueOf(field.getField("FragmentIdentifier").toString());
                        int parentFieldIdentifier = Integer.valueOf(field.getField("ParentFieldIdentifier").toString());
                        int parentFragmentIdentifier = Integer.valueOf(field.getField("ParentFragmentIdentifier").toString());
                        int fieldFactoryIdentifier = Integer.valueOf(field.getField("FieldFactoryIdentifier").toString());
                        String progressBarText = (String) field.getField("ProgressBarText");

                        // Inflation on the first pass has to come before the switch below, which
                        // looks the message view up in v during the same iteration.
                        if (i == 0) {
                            v = inflater.inflate(R.layout.layout_field_factory_progress_bar_with_messages_style, container, false);
                        }
                        switch (fragmentIdentifier) {
                            case 5850:

                                // The view is kept so updateProgressBar can change the message
                                // later; it stays null until a field with fragment identifier 5850
                                // has been laid out, and until then updates do nothing.
                                messageTextView = (TextView) v.findViewById(R.id.field_factory_progress_bar_with_messages_text_view);
                                if (messageTextView != null) {
                                    if (progressBarText != null) {
                                        messageTextView.setText(progressBarText);
                                    }
                                }
                                break;
                        }
                    }
                }
                return v;
            }
        }

        /**
         * Header showing the selected-row count and their total. Only elements whose
         * FragmentIdentifier is 5900 fill it.
         */
        public static class FieldFactoryListHeaderFragment extends Fragment {
            private TextView leftText = null;
            private TextView rightText = null;

            /*****  SETUP THE LIST VIEW HEADER  *******/
            @Override
            public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
                // Stays null when the list is null or empty, and the fragment then has no view.
                View view = null;
                ArrayList fieldDataObjectList = getArguments().getParcelableArrayList("FieldPropertyDataObject");

                if (fieldDataObjectList != null) {
                    for (int i = 0; i < fieldDataObjectList.size(); i++) {
                        BaseFieldModel baseFieldObject = (BaseFieldModel) fieldDataObjectList.get(i);

                        boolean fieldRendered = Boolean.valueOf(baseFieldObject.getField("FieldRendered").toString()).booleanValue();
                        boolean fieldEnabled = Boolean.valueOf(baseFieldObject.getField("FieldEnabled").toString()).booleanValue();
                        final int fieldIdentifier = Integer.valueOf(baseFieldObject.getField("FieldIdentifier").toString()).intValue();
                        final int fragmentIdentifier = Integer.valueOf(baseFieldObject.getField("FragmentIdentifier").toString());
                        final int parentFieldIdentifier = Integer.valueOf(baseFieldObject.getField("ParentFieldIdentifier").toString()).intValue();
                        final int parentFragmentIdentifier = Integer.valueOf(baseFieldObject.getField("ParentFragmentIdentifier").toString()).intValue();
                        final int fieldFactoryIdentifier = Integer.valueOf(baseFieldObject.getField("FieldFactoryIdentifier").toString()).intValue();
                        String numberOfSel = (String) baseFieldObject.getField("NumberOfSelectedRows");
                        String TotalAmnt = (String) baseFieldObject.getField("TotalAmountOfSelectedRows");
                        String currencyCode = (String) baseFieldObject.getField("CurrencyCode");

                        // Inflated once, for the first element, and later elements fill the same
                        // view. The first element need not be a 5900 one.
                        if (i == 0) {
                            view = inflater.inflate(R.layout.layout_field_factory_list_view_header_style, parent, false);
                        }

                        // This tests FragmentIdentifier, not FieldIdentifier. With several 5900
                        // elements, the last one with a non-null value sets each text. The
                        // looked-up text views are cached for updateTotals.
                        if (fragmentIdentifier == 5900) {
                            leftText = (TextView) view.findViewById(R.id.field_factory_list_view_header_left_text_view);
                            rightText = (TextView) view.findViewById(R.id.field_factory_list_view_header_right_text_view);

                            if (leftText != null && numberOfSel != null) {
                                // With NumberOfSelectedRows "3" the text is "3", a space, then the
                                // generic_label_selected string. The count is shown as given,
                                // without parsing.
                                leftText.setText(numberOfSel + " " + getResources().getString(R.string.generic_label_selected));

                                // Both texts always use ColorPalette.iconBlack, whatever colours
                                // the field carries.
                                leftText.setTextColor(ColorPalette.iconBlack);
                            }
                            if (rightText != null && TotalAmnt != null) {
                                // Reads as the generic_label_total string, ": ", then whatever
                                // CurrencyUtils makes of the amount string and currency code. The
                                // currency code is passed through as read, even when null.
                                rightText.setText(getResources().getString(R.string.generic_label_total) + ": " + CurrencyUtils.formatTotalWithCurrency(TotalAmnt, currencyCode));

                                rightText.setTextColor(ColorPalette.iconBlack);
                            }

                        }
                    }
                }

                return view;
            }

            /**
             * Changes nothing until onCreateView has cached leftText and rightText, and data
             * passed earlier is dropped. Values are cast to String, so a non-string count or
             * amount throws ClassCastException.
             */
            public void updateTotals(FieldDataList fieldDataList) {
                if (fieldDataList != null) {
                    for (int i = 0; i < fieldDataList.size(); i++) {
                        BaseFieldModel baseFieldObject = fieldDataList.get(i);

                        boolean fieldRendered = Boolean.valueOf(baseFieldObject.getField("FieldRendered").toString()).booleanValue();
                        boolean fieldEnabled = Boolean.valueOf(baseFieldObject.getField("FieldEnabled").toString()).booleanValue();
                        int fieldIdentifier = Integer.valueOf(baseFieldObject.getField("FieldIdentifier").toString()).intValue();
                        int fragmentIdentifier = Integer.valueOf(baseFieldObject.getField("FragmentIdentifier").toString()).intValue();
                        int parentFieldIdentifier = Integer.valueOf(baseFieldObject.getField("ParentFieldIdentifier").toString()).intValue();
                        int parentFragmentIdentifier = Integer.valueOf(baseFieldObject.getField("ParentFragmentIdentifier").toString()).intValue();
                        int fieldFactoryIdentifier = Integer.valueOf(baseFieldObject.getField("FieldFactoryIdentifier").toString()).intValue();

                        // Logs the fragment identifier of every element, including those that are
                        // not 5900 and change nothing.
                        Logger.logMessage("FieldAdapterSelectedTotalsFragment",
                                "updateFieldFactoryListViewHeaderFragment", "fragmentIdentifier:" + fragmentIdentifier);

                        String numberOfSel = (String) baseFieldObject.getField("NumberOfSelectedRows");
                        String TotalAmnt = (String) baseFieldObject.getField("TotalAmountOfSelectedRows");
                        String currencyCode = (String) baseFieldObject.getField("CurrencyCode");

                        // Same rule as onCreateView: only 5900 elements update the header, and a
                        // null count or amount leaves that side unchanged.
                        if (fragmentIdentifier == 5900) {

                            if ((leftText != null) && (numberOfSel != null)) {
                                leftText.setText(numberOfSel + " " + getResources().getString(R.string.generic_label_selected));

                                leftText.setTextColor(Integer.valueOf(ColorPalette.iconBlack).intValue());
                            }
                            if ((rightText != null) && (TotalAmnt != null)) {
                                rightText.setText(getResources().getString(R.string.generic_label_total) + ": " + CurrencyUtils.formatTotalWithCurrency(TotalAmnt, currencyCode));

                                rightText.setTextColor(Integer.valueOf(ColorPalette.iconBlack).intValue());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Picker screen with a left button, a center label, an add-new button and a filterable list of
     * entries.
     */
    public static class DetailFragment extends Fragment {

        private Button leftButton;
        private Button addNewButton;
        private TextView centerButton;
        private RecyclerView recyclerView;
        private ArrayList<String> pickerEntries = null;
        private PickerAdapter adapter;
        private ArrayList<String> pickerButtonTitles;

        private void sendLeftButtonEvent(int fragmentIdentifier, int parentFieldIdentifier,
                                         int parentFragmentIdentifier, int fieldFactoryIdentifier, View view) {
            // Sent on the local event channel with the fixed field identifier 6610 in place of a
            // field's own, plus the identifiers captured when the view was built.
            Intent intent = new Intent("expenses_field_factory_adapter_events");
            intent.putExtra("FieldIdentifier", 6610);
            intent.putExtra("FragmentIdentifier", fragmentIdentifier);
            intent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
            intent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
            intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        }

        private void sendAddNewEvent(int fragmentIdentifier, int parentFieldIdentifier,
                                     int parentFragmentIdentifier, int fieldFactoryIdentifier, View view) {
            // Same as the other button event, but with the fixed field identifier 6605.
            Intent intent = new Intent("expenses_field_factory_adapter_events");
            intent.putExtra("FieldIdentifier", 6605);
            intent.putExtra("FragmentIdentifier", fragmentIdentifier);
            intent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
            intent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
            intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        }

        // Refreshes the picker buttons and entries from new field data.
        public void updatePickerData(FieldDataList tmpFieldGroup) {
            // Requires onCreateView to have run, since the buttons are dereferenced whenever a
            // field has more than two titles; a null group changes nothing, while an empty group
            // clears the entries to an empty list.
            if (tmpFieldGroup != null) {
                pickerEntries = new ArrayList<String>(0);
                for (int i = 0; i < tmpFieldGroup.size(); i++) {
                    BaseFieldModel field = tmpFieldGroup.get(i);
                    ArrayList<String> tmpValues = null;
                    tmpValues = (ArrayList<String>) field.getField("PickerEntriesList");
                    if (tmpValues != null && tmpValues.size() > 0) {
                        pickerEntries.addAll(tmpValues);
                    }

                    pickerButtonTitles = (ArrayList<String>) field.getField("PickerButtonTitles");
                    // At least three titles are needed to touch the buttons; index 0 labels the
                    // left button, index 1 the center label, and the whole list goes to
                    // PickerUtils for the add-new title. With two or fewer the buttons keep their
                    // previous state, and a field without a title list throws.
                    if (pickerButtonTitles.size() > 2) {
                        if (pickerButtonTitles.get(0) != null && !"".equals(pickerButtonTitles.get(0))) {
                            leftButton.setText(pickerButtonTitles.get(0));
                            leftButton.setVisibility(View.VISIBLE);
                        } else {
                            leftButton.setVisibility(View.INVISIBLE);
                        }
                        centerButton.setText(PickerUtils.buildPickerLabel(getContext(), pickerButtonTitles.get(1)));
                        String buttonTitle = null;
                        buttonTitle = PickerUtils.getPickerSelection(getContext(), pickerButtonTitles);
                        if (!StringChecks.isBlankOrNull(buttonTitle)) {
                            addNewButton.setText(buttonTitle);
                            addNewButton.setVisibility(View.VISIBLE);
                        } else {
                            addNewButton.setVisibility(View.INVISIBLE);
                        }
                    }
                }
                if (adapter != null) {
                    adapter.setEntries(pickerEntries);
                }
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // The arguments must be set; each field needs its identifiers as numeric text, or
            // parseInt throws before any listener is attached.
            final Bundle fragmentBundle = getArguments();
            ArrayList<BaseFieldModel> tmpFieldGroup = fragmentBundle.getParcelableArrayList("FieldPropertyDataObject");

            View v = inflater.inflate(R.layout.layout_field_factory_generic_picker_dialog, container, false);
            leftButton = (Button) v.findViewById(R.id.field_factory_generic_picker_dialog_left_button);
            addNewButton = (Button) v.findViewById(R.id.field_factory_generic_picker_dialog_add_new_button);
            centerButton = (TextView) v.findViewById(R.id.field_factory_generic_picker_dialog_center_button);
            recyclerView = (RecyclerView) v.findViewById(R.id.field_factory_generic_picker_dialog_recyclerview);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

            if (tmpFieldGroup != null) {
                for (int i = 0; i < tmpFieldGroup.size(); i++) {
                    BaseFieldModel field = tmpFieldGroup.get(i);
                    final int fragmentIdentifier = Integer.parseInt(field.getField("FragmentIdentifier").toString());
                    final int parentFieldIdentifier = Integer.parseInt(field.getField("ParentFieldIdentifier").toString());
                    final int parentFragmentIdentifier = Integer.parseInt(field.getField("ParentFragmentIdentifier").toString());
                    final int fieldFactoryIdentifier = Integer.parseInt(field.getField("FieldFactoryIdentifier").toString());

                    pickerButtonTitles = (ArrayList<String>) field.getField("PickerButtonTitles");
                    // Same title rule as in updatePickerData: at least three titles or the buttons
                    // keep the state set in the layout.
                    if (pickerButtonTitles.size() > 2) {
                        if (pickerButtonTitles.get(0) != null && !"".equals(pickerButtonTitles.get(0))) {
                            leftButton.setText(pickerButtonTitles.get(0));
                            leftButton.setVisibility(View.VISIBLE);
                        } else {
                            leftButton.setVisibility(View.INVISIBLE);
                        }
                        centerButton.setText(PickerUtils.buildPickerLabel(getContext(), pickerButtonTitles.get(1)));
                        String buttonTitle = null;
                        buttonTitle = PickerUtils.getPickerSelection(getContext(), pickerButtonTitles);
                        if (!StringChecks.isBlankOrNull(buttonTitle)) {
                            addNewButton.setText(buttonTitle);
                            addNewButton.setVisibility(View.VISIBLE);
                        } else {
                            addNewButton.setVisibility(View.INVISIBLE);
                        }
                    }

                    // The entry list is rebuilt for every field and a new adapter replaces the
                    // previous one, so only the last field's entries, identifiers and click
                    // listeners survive; updatePickerData instead collects the entries of all
                    // fields.
                    pickerEntries = new ArrayList<String>(0);
                    ArrayList<String> tmpValues = null;
                    tmpValues = (ArrayList<String>) field.getField("PickerEntriesList");
                    if (tmpValues != null && tmpValues.size() > 0) {
                        pickerEntries.addAll(tmpValues);
                    }

                    adapter = new PickerAdapter(fragmentIdentifier, parentFieldIdentifier, parentFragmentIdentifier, fieldFactoryIdentifier, pickerEntries);
                    recyclerView.setAdapter(adapter);

                    addNewButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            sendLeftButtonEvent(fragmentIdentifier, parentFieldIdentifier, parentFragmentIdentifier, fieldFactoryIdentifier, view);
                        }
                    });

                    leftButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            sendAddNewEvent(fragmentIdentifier, parentFieldIdentifier, parentFragmentIdentifier, fieldFactoryIdentifier, view);
                        }
                    });
                }
            }
            return v;
        }

        /**
         * Holds the full entry list and the currently shown subset; both start out as the same
         * list.
         */
        class PickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
            private ArrayList<String> entries;
            private ArrayList<String> filteredEntries;
            int fragmentIdentifier;
            int parentFieldIdentifier;
            int parentFragmentIdentifier;
            int fieldFactoryIdentifier;


            public PickerAdapter(int fragmentIdentifier, int parentFieldIdentifier, int parentFragmentIdentifier, int fieldFactoryIdentifier, ArrayList<String> entries) {
                this.entries = entries;
                filteredEntries = entries;
                this.fragmentIdentifier = fragmentIdentifier;
                this.parentFieldIdentifier = parentFieldIdentifier;
                this.parentFragmentIdentifier = parentFragmentIdentifier;
                this.fieldFactoryIdentifier = fieldFactoryIdentifier;
            }

            /**
             * filteredEntries is pointed back at the full list, so any filter applied earlier is
             * dropped when new entries arrive.
             */
            private void setEntries(ArrayList<String> entries) {
                this.entries = entries;
                filteredEntries = this.entries;
                notifyDataSetChanged();
            }

            /**
             * A null filtered list is shown as empty rather than failing.
             */
            @Override
            public int getItemCount() {
                if (filteredEntries != null) {
                    return filteredEntries.size();
                }
                return 0;
            }


            @Override
            public Filter getFilter() {
                // Matching is a case-insensitive substring test on the default-locale lower case,
                // so an empty filter keeps every entry; filtering runs on the Filter worker thread
                // and publishResults applies the result on the main thread.
                return new Filter() {
                    @Override
                    protected FilterResults performFiltering(CharSequence filter) {
                        filter = filter.toString().toLowerCase();
                        FilterResults results = new FilterResults();
                        int count = entries.size();
                        final ArrayList<String> nlist = new ArrayList<String>(count);

                        String filterableString = null;

                        for (int i = 0; i < count; i++) {
                            filterableString = entries.get(i);

                            if (filterableString.toLowerCase().contains(filter)) {
                                nlist.add(filterableString);
                            }
                        }

                        results.values = nlist;
                        results.count = nlist.size();
                        return results;
                    }

                    @Override
                    protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                        // The worker's result replaces the shown rows; the full list in entries is
                        // kept for the next filter.
                        filteredEntries = (ArrayList<String>) filterResults.values;
                        notifyDataSetChanged();
                    }
                };
            }

            /**
             * The placeholder "EXMNULL" is shown as empty text, and the bound index is kept in the
             * holder so a click can look the row up again.
             */
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
                ((PickerViewHolder) holder).textView.setText("EXMNULL".equals(filteredEntries.get(i)) ? "" : filteredEntries.get(i));
                ((PickerViewHolder) holder).position = i;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_generic_picker_dialog_item, viewGroup, false);
                return new PickerViewHolder(view);
            }

            class PickerViewHolder extends RecyclerView.ViewHolder {
                private final TextView textView;
                private int position;

                public PickerViewHolder(View itemView) {
                    super(itemView);
                    textView = itemView.findViewById(R.id.layout_generic_picker_dialog_item_text_view);

                    itemView.setOnClickListener((v) -> {
                        onItemClicked(v);
                    });
                }

                /**
                 * position indexes filteredEntries, so while a filter is active the EventData sent
                 * below is the row's place in the filtered list, not in entries; rows holding
                 * "EXMNULL" send nothing at all.
                 */
                private void onItemClicked(View v) {
                    if ("EXMNULL".equals(filteredEntries.get(position))) {
                        return;
                    }
                    DetailFragment.this.recyclerView.smoothScrollToPosition(position);

                    // Two broadcasts go out per click, in this order: 6620 carrying the row
                    // position as a decimal string, then 6615 with no EventData.
                    Intent intent = new Intent("expenses_field_factory_adapter_events");
                    intent.putExtra("FieldIdentifier", 6620);
                    intent.putExtra("FragmentIdentifier", fragmentIdentifier);
                    intent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                    intent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                    intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                    intent.putExtra("EventData", "" + position);
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

                    intent = new Intent("expenses_field_factory_adapter_events");
                    intent.putExtra("FieldIdentifier", 6615);
                    intent.putExtra("FragmentIdentifier", fragmentIdentifier);
                    intent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                    intent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                    intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                }
            }
        }
    }

    /**
     * Shows up to six screen buttons whose titles and colors come from the field data.
     */
    public static class FieldFactoryLookupFragment extends Fragment {
        private ArrayList<Button> buttons;

        /**
         * Relies on onCreateView having filled buttons; unlike the first layout, text colors are
         * not touched here, so the colors set at creation stay.
         */
        public void updateScreenButtons(FieldDataList tmpFieldGroup) {
            if (tmpFieldGroup != null) {
                for (int i = 0; i < tmpFieldGroup.size(); i++) {
                    BaseFieldModel field = tmpFieldGroup.get(i);

                    // Fills the display metrics from the default display of the activity's window,
                    // so the fragment must be attached when this runs.
                    DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

                    int actualWidth = displayMetrics.widthPixels;

                    final int fieldIdentifier = Integer.valueOf(field.getField("FieldIdentifier").toString());
                    final int fragmentIdentifier = Integer.valueOf(field.getField("FragmentIdentifier").toString());
                    final int parentFieldIdentifier = Integer.valueOf(field.getField("ParentFieldIdentifier").toString());
                    final int parentFragmentIdentifier = Integer.valueOf(field.getField("ParentFragmentIdentifier").toString());
                    final int fieldFactoryIdentifier = Integer.valueOf(field.getField("FieldFactoryIdentifier").toString());
                    ArrayList<String> buttonTitles = (ArrayList<String>) field.getField("ScreenButtonTitles");
                    int[] buttonColorsArray = (int[]) field.getField("ScreenButtonColors");

                    // Example: with six buttons and two titles, title 1 goes to button index 5 and
                    // title 0 to index 4, and indexes 3 to 0 are hidden. More than six titles
                    // leaves every button as it was.
                    int start = buttons.size() - 1;
                    int end = buttonTitles.size() - 1;
                    // Titles fill the buttons from the last one backwards; the remaining buttons are hidden.
                    if (buttonTitles.size() <= buttons.size()) {
                        // i2 walks down from the last button while j walks down from the last
                        // title, keeping both aligned at the end.
                        int i2 = start;
                        for (int j = end; j >= 0; j--) {
                            final Button button = buttons.get(i2);
                            button.setText(buttonTitles.get(j));
                            button.setVisibility(View.VISIBLE);
                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent("expenses_field_factory_adapter_events");
                                    intent.putExtra("FieldIdentifier", fieldIdentifier);
                                    intent.putExtra("FragmentIdentifier", fragmentIdentifier);
                                    intent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                    intent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                    intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                    intent.putExtra("EventData", button.getText());
                                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                                }
                            });
                            i2 -= 1;
                        }

                        // Buttons left over after the titles are set to GONE, which removes them
                        // from layout rather than leaving gaps; a later call with more titles
                        // makes them VISIBLE again.
                        for (; i2 >= 0; i2--) {
                            buttons.get(i2).setVisibility(View.GONE);
                        }
                    }
                }
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            Bundle fragmentBundle = getArguments();
            ArrayList<BaseFieldModel> tmpFieldGroup = fragmentBundle.getParcelableArrayList("FieldPropertyDataObject");
            View v = null;

            if (tmpFieldGroup != null) {
                for (int i = 0; i < tmpFieldGroup.size(); i++) {
                    BaseFieldModel field = tmpFieldGroup.get(i);

                    DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

                    int actualWidth = displayMetrics.widthPixels;

                    final int fieldIdentifier = Integer.valueOf(field.getField("FieldIdentifier").toString());
                    final int fragmentIdentifier = Integer.valueOf(field.getField("FragmentIdentifier").toString());
                    final int parentFieldIdentifier = Integer.valueOf(field.getField("ParentFieldIdentifier").toString());
                    final int parentFragmentIdentifier = Integer.valueOf(field.getField("ParentFragmentIdentifier").toString());
                    final int fieldFactoryIdentifier = Integer.valueOf(field.getField("FieldFactoryIdentifier").toString());
                    ArrayList<String> buttonTitles = (ArrayList<String>) field.getField("ScreenButtonTitles");
                    int[] buttonColorsArray = (int[]) field.getField("ScreenButtonColors");

                    // Only the first field inflates the layout; later fields reuse it, so an empty
                    // or null argument list returns a null view.
                    if (i == 0) {
                        v = inflater.inflate(R.layout.layout_field_factory_screen_style, container, false);
                    }


                    // The list is rebuilt for each field from the same inflated view, so every
                    // field addresses the same six buttons and the last field's titles and
                    // listeners are the ones left in place.
                    buttons = new ArrayList<Button>(0);

                    buttons.add((Button) v.findViewById(R.id.field_factory_screen_button_1));
                    buttons.add((Button) v.findViewById(R.id.field_factory_screen_button_2));
                    buttons.add((Button) v.findViewById(R.id.field_factory_screen_button_3));
                    buttons.add((Button) v.findViewById(R.id.field_factory_screen_button_4));
                    buttons.add((Button) v.findViewById(R.id.field_factory_screen_button_5));
                    buttons.add((Button) v.findViewById(R.id.field_factory_screen_button_6));

                    int start = buttons.size() - 1;
                    int end = buttonTitles.size() - 1;
                    // Titles fill the buttons from the last one backwards; the remaining buttons are hidden.
                    if (buttonTitles.size() <= buttons.size()) {
                        int i2 = start;
                        for (int j = end; j >= 0; j--) {
                            final Button button = buttons.get(i2);
                            button.setText(buttonTitles.get(j));

                            // The color array must have at least as many entries as there are
                            // titles, since it is indexed by the title position j.
                            button.setTextColor(buttonColorsArray[j]); //sets the colors of the screen buttons

                            button.setVisibility(View.VISIBLE);
                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent("expenses_field_factory_adapter_events");
                                    intent.putExtra("FieldIdentifier", fieldIdentifier);
                                    intent.putExtra("FragmentIdentifier", fragmentIdentifier);
                                    intent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                    intent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                    intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                    // The text is read when the button is clicked, so the
                                    // broadcast carries whatever title the button shows at that
                                    // moment, including one set later by updateScreenButtons.
                                    intent.putExtra("EventData", button.getText());
                                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                                }
                            });
                            i2 -= 1;
                        }

                        for (; i2 >= 0; i2--) {
                            buttons.get(i2).setVisibility(View.GONE);
                        }
                    }
                }
            }
            return v;
        }

    }

    /**
     * Builds one form row from the list of field descriptors in its arguments. The first
     * descriptor's FieldFactoryIdentifier picks the layout. Every descriptor, the first included,
     * then configures the views of that layout, chosen by its FieldIdentifier. User actions are
     * reported as broadcasts with the action "expenses_field_factory_adapter_events" and five
     * identifier extras, so receivers tell rows and fields apart only by those extras.
     */
    public static class FieldFactoryTotalsFragment extends android.app.Fragment {
        private TextView fieldName;
        private EditText entryText;
        private EditText singleEditText;
        private Button currencyButton;
        private ToggleButton toggleButton;
        private Button singleButton;
        private TextView messageText;
        private ImageView leftIcon;
        private ImageView rightIcon;
        private EditText addonOneEditText;
        private TextView addonTwoText;
        private TextView addonThreeText;
        private ImageButton forwardChevronButton;
        private ImageButton iconButton;
        private TextView attachmentCount;
        private ImageButton openAttachmentButton;
        private ImageButton addAttachmentButton;
        private Space gapSpace;

        private RelativeLayout rightBottomLayout;

        private View fieldNameBuffer;
        private View rowSeparatorTop;
        private View fieldNameSeparator;
        private View forwardChevronBuffer;
        private View forwardChevronSeparator;
        private View addonTwoSeparator;
        private View addonTwoBuffer;
        private View toggleButtonBuffer;
        private View rightBottomLeftBuffer;
        private View rowBufferTop;
        private View rowBufferBottom;
        private View rightBottomNameBuffer;
        private View rightBottomNameSeparator;
        private View entryTextBuffer;

        /**
         * Shared by every picker callback of this fragment. The date-and-time flow writes the date
         * into it first and appends the time in a second callback, so the value is only complete
         * after the time is chosen.
         */
        private String pendingText = null;
        /**
         * The last FieldSizeRatio applied to entryText, used by the text-size steps. It stays 0
         * when the ratio is -1. The steps then compute 0 pixels per character and fall through to
         * 10sp.
         */
        private double amount = 0;
        /**
         * Assigned only true in this class, so once a date field sets it, it stays true for the
         * rest of the fragment's life.
         */
        private boolean useDateTimeFormat;
        /**
         * Taken from the first expense item. It stays 0 when the list is empty; a null offset on
         * that item also gives 0. A negative value switches the pickers to the yyyy/MM/dd form.
         */
        private float minDateOffset = 0;
        /**
         * Days past today allowed by the date picker's max date. -1, the default when the list is
         * empty or the item is null, turns that limit off.
         */
        private int daysOffset = -1;

        private SwitchCompat switchControl;
        private View footerRow = null;
        private boolean messageShown;

        /**
         * A null list leaves the view unchanged. Only the entry with FieldIdentifier 1450 changes
         * anything, yet every entry is parsed first.
         */
        public void updateFieldMessage(FieldDataList messageFields){
            if(messageFields != null){
                for(int i = 0; i < messageFields.size();i++) {
                    BaseFieldModel tempProperties = messageFields.get(i);
                    // Each entry must carry all of these keys with numeric or boolean text. A
                    // missing key or non-numeric text throws here, even for entries that are
                    // otherwise ignored.
                    final int fieldIdentifier = Integer.valueOf(tempProperties.getField("FieldIdentifier").toString());
                    final int fragmentIdentifier = Integer.valueOf(tempProperties.getField("FragmentIdentifier").toString());
                    final int parentFieldIdentifier = Integer.valueOf(tempProperties.getField("ParentFieldIdentifier").toString());
                    final int parentFragmentIdentifier = Integer.valueOf(tempProperties.getField("ParentFragmentIdentifier").toString());
                    final int fieldFactoryIdentifier = Integer.valueOf(tempProperties.getField("FieldFactoryIdentifier").toString());
                    final boolean fieldRendered = Boolean.valueOf(tempProperties.getField("FieldRendered").toString());
                    final boolean fieldEnable = Boolean.valueOf(tempProperties.getField("FieldEnabled").toString());
                    final String fieldTitle = (String) tempProperties.getField("FieldTitle");
                    final String fieldValue = (String) tempProperties.getField("FieldValue");
                    final String fieldHintValue = (String) tempProperties.getField("FieldHintValue");
                    int fieldForegroundColor = Integer.valueOf(tempProperties.getField("FieldForegroundColor").toString());
                    int fieldBackgroundColor = Integer.valueOf(tempProperties.getField("FieldBackgroundColor").toString());

                    if(fieldIdentifier == 1450){
                        String fieldMessageLabel = (String) tempProperties.getField("FieldMessageText");
                        // messageText stays null until it is assigned, so calls made before then
                        // change nothing.
                        if(messageText != null){
                            // The label keeps its old text and color when FieldMessageText is
                            // absent; the color is applied only together with new text.
                            if(fieldMessageLabel != null){
                                messageText.setText(fieldMessageLabel);
                                messageText.setTextColor(fieldForegroundColor);
                                messageText.requestLayout();
                            }
                        }
                    }
                }
            }
        }


        /**
         * Preconditions: arguments must be set. Every descriptor must carry the identifier, flag,
         * colour and size-ratio keys as strings that Integer, Boolean and Double can parse; a
         * missing key throws. Only max length, precision and scale have defaults. Returns null
         * when the list is absent or when the first descriptor's factory id matches none of the
         * layouts below.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The profile's date offset string
            // must parse as a float, or a NumberFormatException ends view creation.
            ExpenseProfile selectedExpense = ExpenseRepository.getInstance().getExpenseProfile();
            if (selectedExpense != null) {
                minDateOffset = Float.valueOf(selectedExpense.getDateOffset() != null ? selectedExpense.getDateOffset() : "0");
                daysOffset = selectedExpense.getPreventFutureDatedDayLimit();
            }

            Bundle bundle = getArguments();
            // The list is raw; each element is cast to BaseFieldModel below, so any other element
            // type throws ClassCastException.
            ArrayList fieldBaseObjArrayList = bundle.getParcelableArrayList("FieldPropertyDataObject");
            View fragmentView = null;

            if (fieldBaseObjArrayList != null) {
                for (int m = 0; m < fieldBaseObjArrayList.size(); m++) {
                    BaseFieldModel fieldBaseObj = (BaseFieldModel) fieldBaseObjArrayList.get(m);

                    final int fieldIdentifier = Integer.valueOf(fieldBaseObj.getField("FieldIdentifier").toString());
                    final int fragmentIdentifier = Integer.valueOf(fieldBaseObj.getField("FragmentIdentifier").toString());
                    final int parentFieldIdentifier = Integer.valueOf(fieldBaseObj.getField("ParentFieldIdentifier").toString());
                    final int parentFragmentIdentifier = Integer.valueOf(fieldBaseObj.getField("ParentFragmentIdentifier").toString());
                    final int fieldFactoryIdentifier = Integer.valueOf(fieldBaseObj.getField("FieldFactoryIdentifier").toString());
                    // Boolean.valueOf gives true only for "true" in any case. Any other text,
                    // including "1" or "yes", hides or disables the field.
                    final boolean fieldRendered = Boolean.valueOf(fieldBaseObj.getField("FieldRendered").toString());
                    final boolean fieldEnabled = Boolean.valueOf(fieldBaseObj.getField("FieldEnabled").toString());
                    final String fieldName = (String) fieldBaseObj.getField("FieldTitle");
                    final String fieldValue = (String) fieldBaseObj.getField("FieldValue");
                    final String fieldHintValue = (String) fieldBaseObj.getField("FieldHintValue");
                    // Colours arrive as decimal strings of packed ARGB ints and are applied to the
                    // views as they are.
                    final int fieldForegroundColor = Integer.valueOf(fieldBaseObj.getField("FieldForegroundColor").toString());
                    final int fieldBackgroundColor = Integer.valueOf(fieldBaseObj.getField("FieldBackgroundColor").toString());
                    final String fieldValueFormat = (String) fieldBaseObj.getField("FieldValueFormat");
                    // A missing max length or precision becomes 99999, and a missing scale becomes
                    // -1. Precision 0 is later read as 20 digits by the number filter.
                    int fieldValueMaxLength = fieldBaseObj.getField("FieldValueMaxLength") == null ? 99999 : Integer.valueOf(fieldBaseObj.getField("FieldValueMaxLength").toString());
                    int fieldValuePrecision = fieldBaseObj.getField("FieldPrecision") == null ? 99999 : Integer.valueOf(fieldBaseObj.getField("FieldPrecision").toString());
                    int fieldValueScale = fieldBaseObj.getField("FieldScale") == null ? -1 : Integer.valueOf(fieldBaseObj.getField("FieldScale").toString());

                    // getMetrics overwrites the resource metrics with the default display's.
                    // widthPixels is the full display width that every size ratio below
                    // multiplies. getActivity() must be non-null here, so the fragment has to be
                    // attached.
                    DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    int width = metrics.widthPixels;

                    // only the first field of the list decides the row layout
                    if (m == 0) {
                        int fieldFactoryIdentifierTest = Integer.valueOf(fieldBaseObj.getField("FieldFactoryIdentifier").toString());
                        // 5300/5350 and 6850/6900 inflate the same free-text layout. They differ
                        // only in the input type set further down.
                        if (fieldFactoryIdentifierTest == 5050) {
                            fragmentView = inflater.inflate(R.layout.layout_field_factory_section_separator, container, false);
                            // It is tinted light gray once a layout exists.
                            this.rowSeparatorTop = (View) fragmentView.findViewById(R.id.field_factory_section_separator_row_separator_top);
                            gapSpace = (Space) fragmentView.findViewById(R.id.field_factory_section_separator_space);

                        } else if (Integer.valueOf(fieldBaseObj.getField("FieldFactoryIdentifier").toString()) == 5100) {
                            fragmentView = inflater.inflate(R.layout.layout_field_factory_picker_style, container, false);
                            this.rowSeparatorTop = (View) fragmentView.findViewById(R.id.field_factory_picker_row_separator_top);
                            this.fieldName = (TextView) fragmentView.findViewById(R.id.field_factory_picker_field_name);
                            fieldNameBuffer = (View) fragmentView.findViewById(R.id.field_factory_picker_field_name_column_buffer);
                            fieldNameSeparator = (View) fragmentView.findViewById(R.id.field_factory_picker_field_name_column_separator);
                            entryText = (EditText) fragmentView.findViewById(R.id.field_factory_picker_entry_text);

                        } else if (Integer.valueOf(fieldBaseObj.getField("FieldFactoryIdentifier").toString()) == 5150) {
                            fragmentView = inflater.inflate(R.layout.layout_field_factory_date_style, container, false);
                            this.rowSeparatorTop = (View) fragmentView.findViewById(R.id.field_factory_date_row_separator_top);
                            this.fieldName = (TextView) fragmentView.findViewById(R.id.field_factory_date_field_name);
                            fieldNameBuffer = (View) fragmentView.findViewById(R.id.field_factory_date_field_name_column_buffer);
                            fieldNameSeparator = (View) fragmentView.findViewById(R.id.field_factory_date_field_name_column_separator);
                            entryText = (EditText) fragmentView.findViewById(R.id.field_factory_date_entry_text);

                        } else if (Integer.valueOf(fieldBaseObj.getField("FieldFactoryIdentifier").toString()) == 5200) {
                            fragmentView = inflater.inflate(R.layout.layout_field_factory_amount_style, container, false);

                            this.rowSeparatorTop = (View) fragmentView.findViewById(R.id.field_factory_amount_row_separator_top);
                            this.fieldName = (TextView) fragmentView.findViewById(R.id.field_factory_amount_field_name);
                            fieldNameBuffer = (View) fragmentView.findViewById(R.id.field_factory_amount_right_top_field_name_column_buffer);
                            fieldNameSeparator = (View) fragmentView.findViewById(R.id.field_factory_amount_right_top_field_name_column_separator);
                            entryText = (EditText) fragmentView.findViewById(R.id.field_factory_amount_right_top_entry_text);
                            entryTextBuffer = (View) fragmentView.findViewById(R.id.field_factory_amount_right_top_entry_text_column_buffer);
                            forwardChevronButton = (ImageButton) fragmentView.findViewById(R.id.field_factory_amount_right_top_forward_chevron);
                            forwardChevronBuffer = (View) fragmentView.findViewById(R.id.field_factory_amount_right_top_forward_chevron_column_buffer);
                            forwardChevronSeparator = (View) fragmentView.findViewById(R.id.field_factory_amount_right_top_forward_chevron_column_separator);
                            currencyButton = (Button) fragmentView.findViewById(R.id.field_factory_amount_right_top_currency_button);
                            rightBottomNameBuffer = (View) fragmentView.findViewById(R.id.field_factory_amount_right_bottom_field_name_column_buffer);
                            rightBottomNameSeparator = (View) fragmentView.findViewById(R.id.field_factory_amount_right_bottom_field_name_column_separator);
                            addonOneEditText = (EditText) fragmentView.findViewById(R.id.field_factory_amount_right_bottom_addon_one_edit_text);
                            rightBottomLeftBuffer = (View) fragmentView.findViewById(R.id.field_factory_amount_right_bottom_left_linear_layout_column_buffer);
                            addonTwoText = (TextView) fragmentView.findViewById(R.id.field_factory_amount_right_bottom_addon_two_text_view);
                            addonTwoBuffer = (View) fragmentView.findViewById(R.id.field_factory_amount_right_bottom_addon_two_column_buffer);
                            addonTwoSeparator = (View) fragmentView.findViewById(R.id.field_factory_amount_right_bottom_addon_two_column_separator);
                            addonThreeText = (TextView) fragmentView.findViewById(R.id.field_factory_amount_right_bottom_addon_three_text_view);
                            rightBottomLayout = (RelativeLayout) fragmentView.findViewById(R.id.field_factory_amount_right_bottom_relative_layout);

                        } else if (Integer.valueOf(fieldBaseObj.getField("FieldFactoryIdentifier").toString()) == 5250) {
                            fragmentView = inflater.inflate(R.layout.layout_field_factory_attachment_style, container, false);
                            this.rowSeparatorTop = (View) fragmentView.findViewById(R.id.field_factory_attachment_row_separator_top);
                            this.fieldName = (TextView) fragmentView.findViewById(R.id.field_factory_attachment_field_name);
                            fieldNameBuffer = (View) fragmentView.findViewById(R.id.field_factory_attachment_field_name_column_buffer);
                            fieldNameSeparator = (View) fragmentView.findViewById(R.id.field_factory_attachment_column_separator);
                            entryText = (EditText) fragmentView.findViewById(R.id.field_factory_attachment_entry_text);
                            openAttachmentButton = (ImageButton) fragmentView.findViewById(R.id.field_factory_attachment_open_attachment_image_button);
                            attachmentCount = (TextView) fragmentView.findViewById(R.id.field_factory_attachment_open_attachment_image_button_count);
                            addAttachmentButton = (ImageButton) fragmentView.findViewById(R.id.field_factory_attachment_add_attachment_image_button);
                            rowBufferTop = (View) fragmentView.findViewById(R.id.field_factory_attachment_row_buffer_top);
                            rowBufferBottom = (View) fragmentView.findViewById(R.id.field_factory_attachment_row_buffer_bottom);

                        } else if (fieldFactoryIdentifierTest == 5300 ||
                                fieldFactoryIdentifierTest == 5350) {
                            fragmentView = inflater.inflate(R.layout.layout_field_factory_free_text_style, container, false);
                            this.rowSeparatorTop = (View) fragmentView.findViewById(R.id.field_factory_free_text_row_separator_top);
                            this.fieldName = (TextView) fragmentView.findViewById(R.id.field_factory_free_text_field_name);
                            fieldNameBuffer = (View) fragmentView.findViewById(R.id.field_factory_free_text_field_name_column_buffer);
                            fieldNameSeparator = (View) fragmentView.findViewById(R.id.field_factory_free_text_column_separator);
                            entryText = (EditText) fragmentView.findViewById(R.id.field_factory_free_text_entry_text);

                        } else if (Integer.valueOf(fieldBaseObj.getField("FieldFactoryIdentifier").toString()) == 6950) {
                            fragmentView = inflater.inflate(R.layout.layout_field_factory_free_text_area_style, container, false);
                            this.rowSeparatorTop = (View) fragmentView.findViewById(R.id.field_factory_free_text_area_row_separator_top);
                            this.fieldName = (TextView) fragmentView.findViewById(R.id.field_factory_free_text_area_field_name);
                            fieldNameBuffer = (View) fragmentView.findViewById(R.id.field_factory_free_text_area_field_name_column_buffer);
                            fieldNameSeparator = (View) fragmentView.findViewById(R.id.field_factory_free_text_area_column_separator);
                            entryText = (EditText) fragmentView.findViewById(R.id.field_factory_free_text_area_entry_text);

                        } else if (Integer.valueOf(fieldBaseObj.getField("FieldFactoryIdentifier").toString()) == 6850 ||
                                Integer.valueOf(fieldBaseObj.getField("FieldFactoryIdentifier").toString()) == 6900) {
                            fragmentView = inflater.inflate(R.layout.layout_field_factory_free_text_style, container, false);
                            this.rowSeparatorTop = (View) fragmentView.findViewById(R.id.field_factory_free_text_row_separator_top);
                            this.fieldName = (TextView) fragmentView.findViewById(R.id.field_factory_free_text_field_name);
                            fieldNameBuffer = (View) fragmentView.findViewById(R.id.field_factory_free_text_field_name_column_buffer);
                            fieldNameSeparator = (View) fragmentView.findViewById(R.id.field_factory_free_text_column_separator);
                            entryText = (EditText) fragmentView.findViewById(R.id.field_factory_free_text_entry_text);

                        } else if (Integer.valueOf(fieldBaseObj.getField("FieldFactoryIdentifier").toString()) == 6800) {
                            fragmentView = inflater.inflate(R.layout.layout_field_factory_free_text_with_icon_style, container, false);
                            this.rowSeparatorTop = (View) fragmentView.findViewById(R.id.field_factory_free_text_with_icon_row_separator_top);
                            this.fieldName = (TextView) fragmentView.findViewById(R.id.field_factory_free_text_with_icon_field_name);
                            fieldNameBuffer = (View) fragmentView.findViewById(R.id.field_factory_free_text_with_icon_field_name_column_buffer);
                            fieldNameSeparator = (View) fragmentView.findViewById(R.id.field_factory_free_text_with_icon_column_separator);
                            entryText = (EditText) fragmentView.findViewById(R.id.field_factory_free_text_with_icon_entry_text);
                            iconButton = (ImageButton) fragmentView.findViewById(R.id.field_factory_free_text_with_icon_image_button);

                        } else if (Integer.valueOf(fieldBaseObj.getField("FieldFactoryIdentifier").toString()) == 7000) {
                            fragmentView = inflater.inflate(R.layout.layout_field_factory_free_text_with_right_chevron_icon_style, container, false);
                            this.rowSeparatorTop = (View) fragmentView.findViewById(R.id.field_factory_free_text_with_right_chevron_icon_row_separator_top);
                            this.fieldName = (TextView) fragmentView.findViewById(R.id.field_factory_free_text_with_right_chevron_icon_field_name);
                            fieldNameBuffer = (View) fragmentView.findViewById(R.id.field_factory_free_text_with_right_chevron_icon_field_name_column_buffer);
                            fieldNameSeparator = (View) fragmentView.findViewById(R.id.field_factory_free_text_with_right_chevron_icon_column_separator);
                            entryText = (EditText) fragmentView.findViewById(R.id.field_factory_free_text_with_right_chevron_icon_entry_text);
                            forwardChevronButton = (ImageButton) fragmentView.findViewById(R.id.field_factory_free_text_with_right_chevron_icon_image_button);

                        } else if (Integer.valueOf(fieldBaseObj.getField("FieldFactoryIdentifier").toString()) == 7050) {
                            fragmentView = inflater.inflate(R.layout.layout_field_factory_free_text_for_email_with_icon_style, container, false);
                            this.rowSeparatorTop = (View) fragmentView.findViewById(R.id.field_factory_free_text_for_email_with_icon_row_separator_top);
                            this.fieldName = (TextView) fragmentView.findViewById(R.id.field_factory_free_text_for_email_with_icon_field_name);
                            fieldNameBuffer = (View) fragmentView.findViewById(R.id.field_factory_free_text_for_email_with_icon_field_name_column_buffer);
                            fieldNameSeparator = (View) fragmentView.findViewById(R.id.field_factory_free_text_for_email_with_icon_column_separator);
                            entryText = (EditText) fragmentView.findViewById(R.id.field_factory_free_text_for_email_with_icon_entry_text);
                            iconButton = (ImageButton) fragmentView.findViewById(R.id.field_factory_free_text_for_email_with_icon_image_button);

                        } else if (Integer.valueOf(fieldBaseObj.getField("FieldFactoryIdentifier").toString()) == 5600) {
                            fragmentView = inflater.inflate(R.layout.layout_field_factory_legal_terms_style, container, false);
                            this.rowSeparatorTop = (View) fragmentView.findViewById(R.id.field_factory_legal_terms_value_row_separator_top);
                            this.fieldName = (TextView) fragmentView.findViewById(R.id.field_factory_legal_terms_field_name);
                            fieldNameBuffer = (View) fragmentView.findViewById(R.id.field_factory_legal_terms_value_field_name_column_buffer);
                            fieldNameSeparator = (View) fragmentView.findViewById(R.id.field_factory_legal_terms_value_column_separator);
                            entryText = (EditText) fragmentView.findViewById(R.id.field_factory_legal_terms_entry_text);
                            forwardChevronButton = (ImageButton) fragmentView.findViewById(R.id.field_factory_legal_terms_forward_chevron);

                        } else if (Integer.valueOf(fieldBaseObj.getField("FieldFactoryIdentifier").toString()) == 5550) {
                            fragmentView = inflater.inflate(R.layout.layout_field_factory_toggle_button_style, container, false);
                            this.rowSeparatorTop = (View) fragmentView.findViewById(R.id.field_factory_toggle_button_row_separator_top);
                            this.fieldName = (TextView) fragmentView.findViewById(R.id.field_factory_toggle_button_field_name);
                            fieldNameBuffer = (View) fragmentView.findViewById(R.id.field_factory_toggle_button_field_name_column_buffer);
                            fieldNameSeparator = (View) fragmentView.findViewById(R.id.field_factory_toggle_button_column_separator);
                            toggleButton = (ToggleButton) fragmentView.findViewById(R.id.field_factory_toggle_button);
                            toggleButtonBuffer = (View) fragmentView.findViewById(R.id.field_factory_toggle_button_column_buffer);

                        } else if (Integer.valueOf(fieldBaseObj.getField("FieldFactoryIdentifier").toString()) == 8000) {
                            fragmentView = inflater.inflate(R.layout.layout_field_factory_switch_style, container, false);
                            this.rowSeparatorTop = (View) fragmentView.findViewById(R.id.field_factory_toggle_button_row_separator_top);
                            this.fieldName = (TextView) fragmentView.findViewById(R.id.field_factory_toggle_button_field_name);
                            fieldNameBuffer = (View) fragmentView.findViewById(R.id.field_factory_toggle_button_field_name_column_buffer);
                            fieldNameSeparator = (View) fragmentView.findViewById(R.id.field_factory_toggle_button_column_separator);
                            switchControl = (SwitchCompat) fragmentView.findViewById(R.id.field_factory_switch);

                        } else if (Integer.valueOf(fieldBaseObj.getField("FieldFactoryIdentifier").toString()) == 5650) {
                            // The button, message and single-edit layouts bind no separator, so no
                            // top border is tinted for them.
                            fragmentView = inflater.inflate(R.layout.layout_field_factory_single_button_style, container, false);
                            singleButton = (Button) fragmentView.findViewById(R.id.field_factory_single_button);

                        } else if (Integer.valueOf(fieldBaseObj.getField("FieldFactoryIdentifier").toString()) == 5750) {
                            fragmentView = inflater.inflate(R.layout.layout_field_factory_messages_style, container, false);
                            messageText = (TextView) fragmentView.findViewById(R.id.field_factory_messages_text_view);
                            leftIcon = (ImageView) fragmentView.findViewById(R.id.field_factory_messages_left_image_view);
                            rightIcon = (ImageView) fragmentView.findViewById(R.id.field_factory_messages_right_image_view);

                        } else if (Integer.valueOf(fieldBaseObj.getField("FieldFactoryIdentifier").toString()) == 5700) {
                            fragmentView = inflater.inflate(R.layout.layout_field_factory_single_edit_text_field_style, container, false);
                            singleEditText = (EditText) fragmentView.findViewById(R.id.field_factory_single_edit_text_field);
                        }
                    }

                    // Runs for every descriptor in the list, so views of the one inflated layout
                    // can be set up by several descriptors in turn. Later descriptors overwrite
                    // what earlier ones set on shared views.
                    if (fragmentView != null) {
                        if (this.rowSeparatorTop != null) {
                            this.rowSeparatorTop.setBackgroundColor(ColorPalette.lightGrayBorder);
                        }

                        if (fieldIdentifier == 1000) {
                            // -1 keeps the width from the layout XML. Any other value is a
                            // fraction of the display width; for example, 0.35 of 1080 px gives a
                            // 378 px label.
                            double sizeRatio = Double.valueOf(fieldBaseObj.getField("FieldSizeRatio").toString());
                            if (this.fieldName != null) {

                                if (fieldName != null)
                                    this.fieldName.setText(fieldName);

                                if (sizeRatio != -1) {
                                    this.fieldName.getLayoutParams().width = (int) (width * sizeRatio);
                                    this.fieldName.requestLayout();

                                    double textSize = 0;
                                    int textLength = this.fieldName.getText().toString().length();
                                    DisplayMetrics metrics2 = new DisplayMetrics();
                                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics2);
                                    // Pixels available per character of the label. For example,
                                    // 1080 px × 0.3 / 20 characters = 16.2, which falls in the
                                    // 15–16.5 step and gives 14sp. An empty label gives Infinity
                                    // and 16sp.
                                    textSize = (metrics2.widthPixels * sizeRatio / textLength);

                                    // Wider space per character gets larger text, in 1.5 px steps
                                    // from 16sp down to a 10sp floor. Every step allows wrapping.
                                    if (textSize >= 18) {
                                        this.fieldName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                        this.fieldName.setSingleLine(false);
                                    } else if (textSize < 18 && textSize >= 16.5) {
                                        this.fieldName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                                        this.fieldName.setSingleLine(false);
                                    } else if (textSize < 16.5 && textSize >= 15) {
                                        this.fieldName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                        this.fieldName.setSingleLine(false);
                                    } else if (textSize < 15 && textSize >= 13.5) {
                                        this.fieldName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                                        this.fieldName.setSingleLine(false);
                                    } else if (textSize < 13.5 && textSize >= 12) {
                                        this.fieldName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                                        this.fieldName.setSingleLine(false);
                                    } else if (textSize < 12 && textSize >= 10.5) {
                                        this.fieldName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                                        this.fieldName.setSingleLine(false);
                                    } else {
                                        this.fieldName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                                        this.fieldName.setSingleLine(false);
                                    }
                                }
                                this.fieldName.setTextColor(fieldForegroundColor);
                                this.fieldName.setBackgroundColor(fieldBackgroundColor);

                                // INVISIBLE keeps the label's width in the layout, so the columns
                                // of the row stay aligned when it is hidden.
                                if (fieldRendered)
                                    this.fieldName.setVisibility(View.VISIBLE);
                                else
                                    this.fieldName.setVisibility(View.INVISIBLE);
                            }
                            if (this.fieldNameBuffer != null)
                                this.fieldNameBuffer.setBackgroundColor(fieldBackgroundColor);
                            if (this.rightBottomNameBuffer != null)
                                this.rightBottomNameBuffer.setBackgroundColor(fieldBackgroundColor);
                            if (this.fieldNameSeparator != null)
                                this.fieldNameSeparator.setBackgroundColor(ColorPalette.lightGrayBorder);
                            if (this.rightBottomNameSeparator != null)
                                this.rightBottomNameSeparator.setBackgroundColor(ColorPalette.lightGrayBorder);

                        } else if (fieldIdentifier == 1050) {
                            double sizeRatio = Double.valueOf(fieldBaseObj.getField("FieldSizeRatio").toString());
                            boolean booleanTypeField = false;

                            // Fragment ids whose entry text is passed through FieldInputFormatter,
                            // both before and after the value is set.
                            if (fragmentIdentifier == 10085
                                    || fragmentIdentifier == 10095
                                    || fragmentIdentifier == 10090
                                    || fragmentIdentifier == 10140
                                    || fragmentIdentifier == 10135
                                    || fragmentIdentifier == 10065
                                    || fragmentIdentifier == 10060) {

                                booleanTypeField = true;
                            }

                            if (this.entryText != null) {
                                if (sizeRatio != -1) {
                                    this.amount = sizeRatio;
                                    this.entryText.getLayoutParams().width = (int) (sizeRatio * width);
                                    this.entryText.requestLayout();
                                }

                                if (booleanTypeField) {
                                    FieldInputFormatter.enforceFormat(fragmentIdentifier, entryText);
                                }

                                // setFilters replaces the whole filter array. The later setFilters
                                // calls for the 6-character ids, ALL_CAPS and NUMBER formats each
                                // drop this length limit.
                                this.entryText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(fieldValueMaxLength)});

                                // These two ids are capped at 6 characters instead of the
                                // descriptor's max length.
                                if (fragmentIdentifier == 10145
                                        || fragmentIdentifier == 10380) {
                                    this.entryText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                                }

                                // Only a non-empty value gets text and text-size fitting. An empty
                                // or null value leaves the field showing just the hint.
                                if (fieldValue != null && fieldValue.length() >= 1) {
                                    this.entryText.setHint(fieldHintValue);
                                    this.entryText.setHintTextColor(ColorPalette.gray);
                                    // The text is set before any TextWatcher is attached further
                                    // down, so the initial value is not broadcast as a user edit.
                                    this.entryText.setText(fieldValue);

                                    if (booleanTypeField) {
                                        FieldInputFormatter.enforceFormat(fragmentIdentifier, entryText);
                                    }

                                    // AllCaps replaces the length filter, so ALL_CAPS fields have
                                    // no length limit.
                                    if ("FIELD_FACTORY_FREE_TEXT_ALL_CAPS_FORMAT".equals(fieldValueFormat)) {
                                        this.entryText.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
                                        this.entryText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

                                    } else if ("FIELD_FACTORY_FREE_TEXT_NUMBER_FORMAT".equals(fieldValueFormat)) {
                                        InputFilter filter = new InputFilter() {
                                            @Override
                                            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                                                // Rejects the edit only when the whole inserted text
                                                // occurs in this list as a substring. Single typed
                                                // letters and listed symbols are dropped, while a
                                                // pasted word is usually not. A deletion has empty
                                                // source, so it also returns "", which still removes
                                                // the text.
                                                if (source != null && "qwertzuiopasdfghjklyxcvbnm~#^|$%&*!ABCDEFGHIJKLMNOPQRSTUVWXYZ".contains("" + source)) {
                                                    return "";
                                                }

                                                // checks the text as it would read after the edit
                                                if (dest != null) {
                                                    String destString = dest.toString();
                                                    int scale = 0;
                                                    // The candidate value is the current text with
                                                    // dstart..dend replaced by the inserted text.
                                                    String fieldValue = destString.substring(0, dstart) + source + destString.substring(dend);

                                                    // The scale limit applies only once a digit follows
                                                    // the dot. With precision 5 and scale 2: "12345." is
                                                    // allowed, with 5 integer digits and scale 0.
                                                    // "123.4" is allowed, with 3 integer digits and 1
                                                    // decimal. "12345.6" is rejected, since only 3
                                                    // integer digits are allowed once decimals start.
                                                    if (fieldValue.contains(".") && fieldValue.indexOf(".") + 1 < fieldValue.length())
                                                        scale = fieldValueScale;
                                                    int precision = fieldValuePrecision == 0 ? 20 : fieldValuePrecision;
                                                    // The alternation also accepts the empty string and
                                                    // a lone ".", so clearing the field or starting with
                                                    // a dot is never blocked. Returning "" drops the
                                                    // edit; returning null keeps it as typed.
                                                    if (!Pattern.compile("[-]?[0-9]{0," + (precision - scale) + "}+((\\.[0-9]{0," + (scale) + "})?)||(\\.)?").matcher(fieldValue).matches())
                                                        return "";
                                                }
                                                return null;
                                            }
                                        };

                                        this.entryText.setFilters(new InputFilter[]{filter});
                                        // A signed decimal keyboard goes with this filter; the
                                        // filter still guards pasted text.
                                        this.entryText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                                    }

                                    // Runs only when a value is present, sizing it against amount,
                                    // which is the ratio applied just above. With a ratio of -1,
                                    // amount is still 0 and the text gets 10sp.
                                    double textSize = 0;
                                    int textLength = this.entryText.getText().toString().length();
                                    DisplayMetrics metrics2 = new DisplayMetrics();
                                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics2);
                                    textSize = (metrics2.widthPixels * amount / textLength);

                                    if (textSize >= 18) {
                                        this.entryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                        this.entryText.setSingleLine(false);
                                    } else if (textSize < 18 && textSize >= 16.5) {
                                        this.entryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                                        this.entryText.setSingleLine(false);
                                    } else if (textSize < 16.5 && textSize >= 15) {
                                        this.entryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                        this.entryText.setSingleLine(false);
                                    } else if (textSize < 15 && textSize >= 13.5) {
                                        this.entryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                                        this.entryText.setSingleLine(false);
                                    } else if (textSize < 13.5 && textSize >= 12) {
                                        this.entryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                                        this.entryText.setSingleLine(false);
                                    } else if (textSize < 12 && textSize >= 10.5) {
                                        this.entryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                                        this.entryText.setSingleLine(false);
                                    } else {
                                        this.entryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                                        this.entryText.setSingleLine(false);
                                    }
                                } else {
                                    // In the empty-value branch, the same filter is built from
                                    // these copies. With no value, only the hint and input
                                    // handling are set and no text size is fitted.
                                    final int precision = fieldValuePrecision;
                                    final int scale = fieldValueScale;
                                    this.entryText.setHint(fieldHintValue);
                                    this.entryText.setHintTextColor(ColorPalette.gray);

                                    if ("FIELD_FACTORY_FREE_TEXT_ALL_CAPS_FORMAT".equals(fieldValueFormat)) {
                                        this.entryText.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
                                        this.entryText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

                                    } else if ("FIELD_FACTORY_FREE_TEXT_NUMBER_FORMAT".equals(fieldValueFormat)) {
                                        InputFilter filter = new InputFilter() {
                                            @Override
                                            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                                                if (source != null && "qwertzuiopasdfghjklyxcvbnm~#^|$%&*!ABCDEFGHIJKLMNOPQRSTUVWXYZ".contains("" + source)) {
                                                    return "";
                                                }

                                                // checks the text as it would read after the edit
                                                if (dest != null) {
                                                    String destString = dest.toString();
                                                    int fieldScale = 0;
                                                    String fieldValue = destString.substring(0, dstart) + source + destString.substring(dend);

                                                    // Same rule as the filter above: scale counts only
                                                    // after a digit follows the dot. For example,
                                                    // precision 6 and scale 2 allow "1234.56" but not
                                                    // "12345.6".
                                                    if (fieldValue.contains(".") && fieldValue.indexOf(".") + 1 < fieldValue.length())
                                                        fieldScale = scale;
                                                    int fieldPrecision = precision == 0 ? 20 : precision;
                                                    if (!Pattern.compile("[-]?[0-9]{0," + (fieldPrecision - fieldScale) + "}+((\\.[0-9]{0," + (fieldScale) + "})?)||(\\.)?").matcher(fieldValue).matches())
                                                        return "";
                                                }
                                                return null;
                                            }
                                        };

                                        this.entryText.setFilters(new InputFilter[]{filter});
                                        this.entryText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                                    }
                                }

                                // INVISIBLE rather than GONE keeps the entry column's width when
                                // the field is hidden.
                                this.entryText.setVisibility(fieldRendered ? View.VISIBLE : View.INVISIBLE);
                                this.entryText.setEnabled(fieldEnabled);
                                this.entryText.setTextColor(fieldForegroundColor);
                                this.entryText.setBackgroundColor(fieldBackgroundColor);

                                // For the picker, attachment and legal-terms layouts a tap only
                                // reports the field; the text is not edited here.
                                if (Integer.valueOf(fieldBaseObj.getField("FieldFactoryIdentifier").toString()) == 5100
                                        || Integer.valueOf(fieldBaseObj.getField("FieldFactoryIdentifier").toString()) == 5250
                                        || Integer.valueOf(fieldBaseObj.getField("FieldFactoryIdentifier").toString()) == 5600) {
                                    this.entryText.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The action string and the five extras form the
                                            // contract every receiver of these events relies on.
                                            Intent event = new Intent("expenses_field_factory_adapter_events");
                                            event.putExtra("FieldIdentifier", fieldIdentifier);
                                            event.putExtra("FragmentIdentifier", fragmentIdentifier);
                                            event.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                            event.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                            event.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);

                                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(event);
                                        }
                                    });

                                } else if (Integer.valueOf(fieldBaseObj.getField("FieldFactoryIdentifier").toString()) == 5150) {
                                    // The date field reports focus loss with the
                                    // EXM_VALUE_EDIT_TEXT_LOST_FOCUS marker in EventData instead
                                    // of the text.
                                    entryText.setOnFocusChangeListener((view, hasFocus) -> {
                                       if (! hasFocus) {
                                          Intent event = new Intent("expenses_field_factory_adapter_events");
                                          event.putExtra("FieldIdentifier", fieldIdentifier);
                                          event.putExtra("FragmentIdentifier", fragmentIdentifier);
                                          event.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                          event.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                          event.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                          event.putExtra("EventData", "EXM_VALUE_EDIT_TEXT_LOST_FOCUS");

                                           LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(event);
                                       }
                                    });
                                    // onTouch runs for every motion event of a gesture (down,
                                    // moves, up), and each one broadcasts. Returning false lets
                                    // the EditText still take focus and fire the click listener
                                    // below.
                                    entryText.setOnTouchListener((view, motionEvent) -> {
                                        Intent event = new Intent("expenses_field_factory_adapter_events");
                                        event.putExtra("FieldIdentifier", fieldIdentifier);
                                        event.putExtra("FragmentIdentifier", fragmentIdentifier);
                                        event.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                        event.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                        event.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);

                                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(event);

                                        return false;
                                    });

                                    // Copies kept for the click listener; the picker mode below
                                    // depends on the fragment id range.
                                    final String hintText = fieldHintValue;
                                    final int fragment = fragmentIdentifier;
                                    entryText.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            int inputYear = -1;
                                            int inputMonth = -1;
                                            int inputDay = -1;
                                            int defaultStartHour = -1;
                                            int defaultStartMinute = -1;

                                            try {
                                                String[] parts = null;
                                                if (entryText.getText() != null) {
                                                    String currentDateTime = entryText.getText().toString();
                                                    // Reads back text in the form "dd-MMM-yyyy" or
                                                    // "dd-MM-yyyy", optionally followed by " H:mm". Any
                                                    // part that fails to parse is logged, and what was
                                                    // read up to that point is kept.
                                                    parts = currentDateTime.split(" ");

                                                    if (parts.length > 0) {
                                                        String datePart = parts[0];
                                                        if (datePart != null) {
                                                            String[] dateParts = datePart.split("-");
                                                            // Only a dash-separated day-month-year is read. Text
                                                            // in the yyyy/MM/dd form leaves day, month and year
                                                            // at -1, so the picker opens on today.
                                                            if (dateParts.length == 3) {
                                                                inputDay = Integer.parseInt(dateParts[0]);
                                                                inputYear = Integer.parseInt(dateParts[2]);
                                                                // Month names are matched as English three-letter
                                                                // abbreviations or two-digit numbers. A dd-MMM value
                                                                // written in another default locale leaves the month
                                                                // at the current one.
                                                                if ("Jan".equals(dateParts[1]) || "01".equals(dateParts[1]))
                                                                    inputMonth = 0;
                                                                else if ("Feb".equals(dateParts[1]) || "02".equals(dateParts[1]))
                                                                    inputMonth = 1;
                                                                else if ("Mar".equals(dateParts[1]) || "03".equals(dateParts[1]))
                                                                    inputMonth = 2;
                                                                else if ("Apr".equals(dateParts[1]) || "04".equals(dateParts[1]))
                                                                    inputMonth = 3;
                                                                else if ("May".equals(dateParts[1]) || "05".equals(dateParts[1]))
                                                                    inputMonth = 4;
                                                                else if ("Jun".equals(dateParts[1]) || "06".equals(dateParts[1]))
                                                                    inputMonth = 5;
                                                                else if ("Jul".equals(dateParts[1]) || "07".equals(dateParts[1]))
                                                                    inputMonth = 6;
                                                                else if ("Aug".equals(dateParts[1]) || "08".equals(dateParts[1]))
                                                                    inputMonth = 7;
                                                                else if ("Sep".equals(dateParts[1]) || "09".equals(dateParts[1]))
                                                                    inputMonth = 8;
                                                                else if ("Oct".equals(dateParts[1]) || "10".equals(dateParts[1]))
                                                                    inputMonth = 9;
                                                                else if ("Nov".equals(dateParts[1]) || "11".equals(dateParts[1]))
                                                                    inputMonth = 10;
                                                                else if ("Dec".equals(dateParts[1]) || "12".equals(dateParts[1]))
                                                                    inputMonth = 11;
                                                            }
                                                        }
                                                    }

                                                    // The time is read only when there is exactly one
                                                    // space and the time has exactly two colon parts. A
                                                    // value with seconds, such as "HH:mm:ss", leaves
                                                    // hour and minute at now.
                                                    if (parts.length == 2) {
                                                        String timePart = parts[1];
                                                        if (timePart != null) {
                                                            String[] timeParts = timePart.split(":");
                                                            if (timeParts.length == 2) {
                                                                defaultStartHour = Integer.parseInt(timeParts[0]);
                                                                defaultStartMinute = Integer.parseInt(timeParts[1]);
                                                            }
                                                        }
                                                    }
                                                }

                                            } catch (Exception e) {
                                                Logger.logException("FieldFactoryAdapter", "valueEditTextField - setOnClickListener", e);
                                            }

                                            // -1 marks a part that was not read; each such part
                                            // falls back to the current calendar value.
                                            Calendar c = Calendar.getInstance();
                                            int year = inputYear == -1 ? c.get(Calendar.YEAR) : inputYear;
                                            int month = inputMonth == -1 ? c.get(Calendar.MONTH) : inputMonth;
                                            int day = inputDay == -1 ? c.get(Calendar.DAY_OF_MONTH) : inputDay;
                                            int hour = defaultStartHour == -1 ? c.get(Calendar.HOUR_OF_DAY) : defaultStartHour;
                                            int minute = defaultStartMinute == -1 ? c.get(Calendar.MINUTE) : defaultStartMinute;

                                            boolean dateOnly = false;
                                            boolean timeOnly = false;
                                            boolean dateTime = false;

                                            // Switches to the yyyy/MM/dd form for date-only ids
                                            // when the offset is negative. Any id above 1000000
                                            // also switches, except exactly 1200000.
                                            if ((minDateOffset < 0)
                                                    && (fragment > 800000 && fragment < 1000000)) {
                                                useDateTimeFormat = true;

                                            } else if ((fragment > 1000000 && fragment < 1200000) || fragment > 1200000) {
                                                useDateTimeFormat = true;
                                            }

                                            // Id ranges choose the picker: 800001–999999 date
                                            // only, 1000001–1199999 time only, above 1200000 date
                                            // then time. Exactly 800000, 1000000 and 1200000, and
                                            // anything lower, fall to date only.
                                            if (fragment > 800000 && fragment < 1000000) {
                                                dateOnly = true;

                                            } else if (fragment > 1000000 && fragment < 1200000) {
                                                timeOnly = true;

                                            } else if (fragment > 1200000) {
                                                dateTime = true;

                                            } else {
                                                dateOnly = true;
                                            }

                                            if (dateOnly) {
                                                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

                                                    @Override
                                                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                                        // Only the day is zero-padded. The month is written
                                                        // unpadded, which the dd-MM-yyyy and yyyy/MM/dd
                                                        // parsers still accept.
                                                        String dayMonth2d = ((dayOfMonth < 10) ? "0" + dayOfMonth : dayOfMonth + "") + "";

                                                        SimpleDateFormat simpleDateFormat1;
                                                        SimpleDateFormat simpleDateFormat2;

                                                        if (minDateOffset < 0 && useDateTimeFormat) {
                                                            // For example, day 5 of monthOfYear 2 gives
                                                            // "yyyy/3/05". This is parsed and reformatted as
                                                            // "yyyy/03/05 00:00:00", because the parsed date is
                                                            // at midnight.
                                                            pendingText = year + "/" + (monthOfYear + 1) + "/" + dayMonth2d;
                                                            simpleDateFormat1 = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
                                                            simpleDateFormat2 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
                                                        } else {
                                                            // For example, day 5 of monthOfYear 2 gives
                                                            // "05-3-yyyy", which is reformatted as "05-Mar-yyyy"
                                                            // in an English default locale.
                                                            pendingText = dayMonth2d + "-" + (monthOfYear + 1) + "-" + year;
                                                            simpleDateFormat1 = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                                                            simpleDateFormat2 = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                                                        }

                                                        if (pendingText != null && ! "null".equals(pendingText) && ! pendingText.contains("null") && pendingText.length() >= 1) {
                                                            try {
                                                                // If parsing fails, the field gets today's date in
                                                                // the target format and the error is logged.
                                                                Date date = simpleDateFormat1.parse(pendingText);
                                                                if (date != null)
                                                                    pendingText = simpleDateFormat2.format(date);
                                                            } catch (Exception e) {
                                                                pendingText = simpleDateFormat2.format(new Date());
                                                                if (pendingText == null)
                                                                    pendingText = "";

                                                                Logger.logException("Utils", "DatePickerDialog.OnDateSetListener", e);
                                                            }
                                                        }

                                                        entryText.setText(pendingText);

                                                        // The date field has no TextWatcher, so the chosen
                                                        // value is broadcast explicitly here.
                                                        Intent event = new Intent("expenses_field_factory_adapter_events");
                                                        event.putExtra("FieldIdentifier", fieldIdentifier);
                                                        event.putExtra("FragmentIdentifier", fragmentIdentifier);
                                                        event.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                                        event.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                                        event.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                                        event.putExtra("EventData", pendingText);

                                                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(event);
                                                    }
                                                }, year, month, day);

                                                // Max-date limits apply only to fields whose hint
                                                // equals the standard date hint string. Other date
                                                // fields are unbounded.
                                                if (hintText != null && hintText.equals(getResources().getString(R.string.field_hint_text_date))) {
                                                    if (minDateOffset > 0 && ExpenseValidator.isFutureExpenseAllowed()) {
                                                        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                                                    } else if (minDateOffset < 0 && daysOffset >= 0) {
                                                        // Max date is today plus daysOffset days; for
                                                        // example, 3 allows picking up to three days ahead.
                                                        Calendar maxDate = Calendar.getInstance();
                                                        maxDate.add(Calendar.DATE, daysOffset);
                                                        datePickerDialog.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
                                                    }
                                                }
                                                datePickerDialog.show();

                                            } else if (timeOnly) {
                                                // false selects the 12-hour dial, but hourOfDay
                                                // still arrives as 0–23. The hour is not padded; for
                                                // example, 9 and 5 give "9:05".
                                                TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                                                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                                        String minuteString = ((minute < 10) ? "0" + minute : minute + "") + "";
                                                        pendingText = hourOfDay + ":" + minuteString;
                                                        entryText.setText(pendingText);

                                                        Intent event = new Intent("expenses_field_factory_adapter_events");
                                                        event.putExtra("FieldIdentifier", fieldIdentifier);
                                                        event.putExtra("FragmentIdentifier", fragmentIdentifier);
                                                        event.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                                        event.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                                        event.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                                        event.putExtra("EventData", pendingText);

                                                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(event);
                                                    }
                                                }, hour, minute, false);

                                                timePickerDialog.show();

                                            } else if (dateTime) {
                                                // once the date is picked, the time picker is shown and its value appended
                                                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

                                                    @Override
                                                    public void onDateSet(DatePicker datePickerView, int year, int monthOfYear, int dayOfMonth) {
                                                        String dayMonth2d = ((dayOfMonth < 10) ? "0" + dayOfMonth : dayOfMonth + "") + "";

                                                        SimpleDateFormat simpleDateFormat1;
                                                        SimpleDateFormat simpleDateFormat2;

                                                        // No time is added here because the time picker
                                                        // appends it afterwards.
                                                        if (minDateOffset < 0 && useDateTimeFormat) {
                                                            pendingText = year + "/" + (monthOfYear + 1) + "/" + dayMonth2d;
                                                            simpleDateFormat1 = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
                                                            simpleDateFormat2 = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
                                                        } else {
                                                            pendingText = dayMonth2d + "-" + (monthOfYear + 1) + "-" + year;
                                                            simpleDateFormat1 = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                                                            simpleDateFormat2 = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                                                        }

                                                        if (pendingText != null && ! "null".equals(pendingText) && ! pendingText.contains("null") && pendingText.length() >= 1) {
                                                            try {
                                                                Date date = simpleDateFormat1.parse(pendingText);
                                                                if (date != null)
                                                                    pendingText = simpleDateFormat2.format(date);
                                                            } catch (Exception e) {
                                                                pendingText = simpleDateFormat2.format(new Date());
                                                                if (pendingText == null)
                                                                    pendingText = "";

                                                                Logger.logException("Utils", "DatePickerDialog.OnDateSetListener", e);
                                                            }
                                                        }

                                                        // The date is shown at once. If the time picker that
                                                        // follows is cancelled, the field keeps just the
                                                        // date and no broadcast is sent for it.
                                                        entryText.setText(pendingText);

                                                        TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                                                            public void onTimeSet(TimePicker timePickerView, int hourOfDay, int minute) {
                                                                String hour = "";
                                                                String minuteString = ((minute < 10) ? "0" + minute : minute + "") + "";

                                                                if (minDateOffset < 0 && useDateTimeFormat) {
                                                                    try {
                                                                        // Normalises to seconds; for example, "9:05" becomes
                                                                        // "09:05:00". If parsing fails, nothing is appended,
                                                                        // but the date is still shown and broadcast.
                                                                        Date timeValue = new SimpleDateFormat("HH:mm", Locale.getDefault()).parse(hourOfDay + ":" + minuteString);
                                                                        hour = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(timeValue);
                                                                        pendingText += (" " + hour);
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                } else {
                                                                    pendingText += (" " + hourOfDay + ":" + minuteString);
                                                                }

                                                                entryText.setText(pendingText);

                                                                Intent event = new Intent("expenses_field_factory_adapter_events");
                                                                event.putExtra("FieldIdentifier", fieldIdentifier);
                                                                event.putExtra("FragmentIdentifier", fragmentIdentifier);
                                                                event.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                                                event.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                                                event.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                                                event.putExtra("EventData", pendingText);

                                                                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(event);
                                                            }
                                                        }, hour, minute, false);

                                                        timePickerDialog.show();
                                                    }

                                                }, year, month, day);

                                                datePickerDialog.show();
                                            }
                                        }
                                    });

                                } else if (Integer.valueOf(fieldBaseObj.getField("FieldFactoryIdentifier").toString()) == 5200
                                        || Integer.valueOf(fieldBaseObj.getField("FieldFactoryIdentifier").toString()) == 5300
                                        || Integer.valueOf(fieldBaseObj.getField("FieldFactoryIdentifier").toString()) == 6950
                                        || Integer.valueOf(fieldBaseObj.getField("FieldFactoryIdentifier").toString()) == 6800
                                        || Integer.valueOf(fieldBaseObj.getField("FieldFactoryIdentifier").toString()) == 7000
                                        || Integer.valueOf(fieldBaseObj.getField("FieldFactoryIdentifier").toString()) == 6850
                                        || Integer.valueOf(fieldBaseObj.getField("FieldFactoryIdentifier").toString()) == 6900
                                        || Integer.valueOf(fieldBaseObj.getField("FieldFactoryIdentifier").toString()) == 5350
                                        || Integer.valueOf(fieldBaseObj.getField("FieldFactoryIdentifier").toString()) == 7050) {
                                    // Free-text style fields report focus loss with the
                                    // EXM_VALUE_EDIT_TEXT_LOST_FOCUS marker instead of the text.
                                    this.entryText.setOnFocusChangeListener((view, hasFocus) -> {
                                        if (! hasFocus) {
                                            Intent event = new Intent("expenses_field_factory_adapter_events");
                                            event.putExtra("FieldIdentifier", fieldIdentifier);
                                            event.putExtra("FragmentIdentifier", fragmentIdentifier);
                                            event.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                            event.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                            event.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                            event.putExtra("EventData", "EXM_VALUE_EDIT_TEXT_LOST_FOCUS");

                                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(event);
                                        }
                                    });

                                    this.entryText.setOnTouchListener(new View.OnTouchListener() {
                                        public boolean onTouch(View v, MotionEvent event) {
                                            // Sets the window's soft-input mode to always visible
                                            // on every touch. The mode stays on the window after
                                            // this field loses focus.
                                            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

                                            Intent event2 = new Intent("expenses_field_factory_adapter_events");
                                            event2.putExtra("FieldIdentifier", fieldIdentifier);
                                            event2.putExtra("FragmentIdentifier", fragmentIdentifier);
                                            event2.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                            event2.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                            event2.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);

                                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(event2);
                                            return false;
                                        }
                                    });

                                    // Attached after the initial setText, so only later changes
                                    // are reported. From here on, each keystroke and each
                                    // programmatic setText broadcasts the whole text.
                                    this.entryText.addTextChangedListener(new TextWatcher() {
                                        @Override
                                        public void beforeTextChanged(CharSequence text, int start, int count, int after) {

                                        }

                                        @Override
                                        public void onTextChanged(CharSequence text, int start, int before, int after) {

                                        }

                                        @Override
                                        public void afterTextChanged(Editable text) {
                                            // A text size failure is logged but does not stop the
                                            // broadcast below.
                                            int textLength = entryText.getText().toString().length();
                                            try {
                                                DisplayMetrics metrics2 = new DisplayMetrics();
                                                getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics2);
                                                // Same pixels-per-character steps as the label,
                                                // using amount. With amount 0 the result is 0, or
                                                // NaN for empty text, and both land on 10sp. A
                                                // positive amount with empty text gives Infinity and
                                                // 16sp.
                                                double textSize = (metrics2.widthPixels * amount / textLength);

                                                if (textSize >= 18) {
                                                    entryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                                } else if (textSize < 18 && textSize >= 16.5) {
                                                    entryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                                                } else if (textSize < 16.5 && textSize >= 15) {
                                                    entryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                                } else if (textSize < 15 && textSize >= 13.5) {
                                                    entryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                                                } else if (textSize < 13.5 && textSize >= 12) {
                                                    entryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                                                } else if (textSize < 12 && textSize >= 10.5) {
                                                    entryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                                                } else {
                                                    entryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                                                }
                                            } catch (Exception e) {
                                                Logger.logException("FieldFactoryAdapter", "valueEditTextField - addTextChangedListener - afterTextChanged", e);
                                            }

                                            Intent event = new Intent("expenses_field_factory_adapter_events");
                                            event.putExtra("FieldIdentifier", fieldIdentifier);
                                            event.putExtra("FragmentIdentifier", fragmentIdentifier);
                                            event.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                            event.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                            event.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                            event.putExtra("EventData", entryText.getText().toString());

                                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(event);
                                        }
                                    });

                                    if (Integer.valueOf(fieldBaseObj.getField("FieldFactoryIdentifier").toString()) == 5200) {
                                        this.entryText.setHint(fieldHintValue);
                                        this.entryText.setHintTextColor(ColorPalette.gray);
                                        new InputFilter() {
                                            @Override
                                            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                                                if (source != null && "qwertzuiopasdfghjklyxcvbnm~#^|$%&*!ABCDEFGHIJKLMNOPQRSTUVWXYZ".contains("" + source)) {
                                                    return "";
                                                }
                                                return null;
                                            }
                                        };
                                    }
                                }

                                // Input types set here override the NUMBER-format input type set
                                // above. Only the first matching id applies, and the factory-id
                                // 5350 check comes first.
                                if (Integer.valueOf(fieldBaseObj.getField("FieldFactoryIdentifier").toString()) == 5350) {
                                    this.entryText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                                } else if (Integer.valueOf(fieldBaseObj.getField("FragmentIdentifier").toString()) == 10060
                                        || Integer.valueOf(fieldBaseObj.getField("FragmentIdentifier").toString()) == 10070
                                        || Integer.valueOf(fieldBaseObj.getField("FragmentIdentifier").toString()) == 10210) {
                                    // These fragment ids get a plain digit keyboard with no sign
                                    // or decimal point.
                                    this.entryText.setInputType(InputType.TYPE_CLASS_NUMBER);
                                } else if (Integer.valueOf(fieldBaseObj.getField("FragmentIdentifier").toString()) == 10035) {
                                    this.entryText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                                } else if (Integer.valueOf(fieldBaseObj.getField("FieldFactoryIdentifier").toString()) == 6850) {
                                    this.entryText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                                } else if (Integer.valueOf(fieldBaseObj.getField("FieldFactoryIdentifier").toString()) == 6900) {
                                    this.entryText.setInputType(InputType.TYPE_CLASS_PHONE);
                                } else if (Integer.valueOf(fieldBaseObj.getField("FragmentIdentifier").toString()) == 10370) {
                                    // This fragment id gets the focus and touch reporting of the
                                    // other text fields but no forced keyboard. Its value is
                                    // chosen in a dialog instead.
                                    this.entryText.setOnFocusChangeListener((view, hasFocus) -> {
                                        if (! hasFocus) {
                                            Intent event = new Intent("expenses_field_factory_adapter_events");
                                            event.putExtra("FieldIdentifier", fieldIdentifier);
                                            event.putExtra("FragmentIdentifier", fragmentIdentifier);
                                            event.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                            event.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                            event.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                            event.putExtra("EventData", "EXM_VALUE_EDIT_TEXT_LOST_FOCUS");

                                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(event);
                                        }
                                    });

                                    this.entryText.setOnTouchListener(new View.OnTouchListener() {
                                        public boolean onTouch(View v, MotionEvent event) {

                                            // As with the other text fields, every motion event of
                                            // a touch broadcasts, and returning false still lets
                                            // the click listener run.
                                            Intent event2 = new Intent("expenses_field_factory_adapter_events");
                                            event2.putExtra("FieldIdentifier", fieldIdentifier);
                                            event2.putExtra("FragmentIdentifier", fragmentIdentifier);
                                            event2.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                            event2.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                            event2.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);

                                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(event2);
                                            return false;
                                        }
                                    });

                                    // flight duration is picked with an hours and a minutes wheel
                                    entryText.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            int defaultHours = 0;
                                            int defaultMinutes = 0;

                                            try {
                                                // Expects the form written by the OK handler below,
                                                // for example "05 Hrs:30 Mins". Anything else leaves
                                                // both wheels at 0.
                                                if (entryText.getText() != null) {
                                                    String flightDurationValue = entryText.getText().toString();
                                                    if (flightDurationValue != null) {
                                                        String[] parts = flightDurationValue.split(":");
                                                        if (parts.length == 2) {
                                                            String[] temp; temp = parts[0].split("\\s+");
                                                            // Each side must split into exactly two whitespace
                                                            // tokens; otherwise that side stays 0.
                                                            defaultHours = temp.length == 2 ? Integer.parseInt(temp[0]) : 0;
                                                            temp = parts[1].split("\\s+");
                                                            defaultMinutes = temp.length == 2 ? Integer.parseInt(temp[0]) : 0;
                                                        }
                                                    }
                                                }

                                            } catch (Exception e) {
                                                Logger.logException("FieldFactoryAdapter", "valueEditTextField - setOnClickListener", e);
                                            }

                                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                            View dialogLayout = inflater.inflate(R.layout.layout_field_factory_flight_duration_picker, container, false);
                                            builder.setView(dialogLayout);

                                            LinearLayout headerLayout = (LinearLayout) dialogLayout.findViewById(R.id.field_factory_flight_duration_header);
                                            headerLayout.setBackgroundColor(ThemeManager.colorToolbar);

                                            final NumberPicker hoursPicker = (NumberPicker) dialogLayout.findViewById(R.id.field_factory_flight_duration_np_hours);
                                            // The hours wheel runs 0–59, the same range as the
                                            // minutes wheel.
                                            hoursPicker.setMaxValue(59);
                                            hoursPicker.setMinValue(0);
                                            hoursPicker.setValue(defaultHours);

                                            final NumberPicker minutesPicker = (NumberPicker) dialogLayout.findViewById(R.id.field_factory_flight_duration_np_minutes);
                                            minutesPicker.setMaxValue(59);
                                            minutesPicker.setMinValue(0);
                                            minutesPicker.setValue(defaultMinutes);

                                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int id) {
                                                    int hoursValue = hoursPicker.getValue();
                                                    int minutesValue = minutesPicker.getValue();

                                                    // Both parts are zero-padded; for example, 5 and 30
                                                    // give "05 Hrs:30 Mins", which the click handler
                                                    // above reads back.
                                                    String finalValue = (hoursValue < 10 ? "0" + hoursValue : hoursValue + "") + " Hrs:" +
                                                         (minutesValue < 10 ? "0" + minutesValue : "" + minutesValue) + " Mins";

                                                    entryText.setText(finalValue);

                                                    Intent event = new Intent("expenses_field_factory_adapter_events");
                                                    event.putExtra("FieldIdentifier", fieldIdentifier);
                                                    event.putExtra("FragmentIdentifier", fragmentIdentifier);
                                                    event.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                                    event.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                                    event.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                                    event.putExtra("EventData", finalValue);

                                                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(event);
                                                }
                                            });
                                            builder.setNegativeButton("Cancel", null);

                                            Dialog dialog = builder.create();
                                            // The dialog closes only through OK or Cancel. Cancel
                                            // has no listener, so it just dismisses without a
                                            // broadcast.
                                            dialog.setCanceledOnTouchOutside(false);
                                            dialog.show();
                                        }
                                    });
                                }
                            }

                            // The entryTextBuffer is tinted by every 1050 descriptor, even when entryText
                            // is null for this layout.
                            if (entryTextBuffer != null)
                                entryTextBuffer.setBackgroundColor(fieldBackgroundColor);

                        } else if (fieldIdentifier == 1300) {
                            double sizeRatio = Double.valueOf(fieldBaseObj.getField("FieldSizeRatio").toString());
                            Logger.logMessage("FieldFactoryAdapter", "onCreateView", "TOGGLE_BUTTON_FIELD_IDENTIFIER");

                            if (this.toggleButton != null) {

                                this.toggleButton.setEnabled(fieldEnabled);

                                // Any value other than "N" turns the toggle on. A null value
                                // leaves the layout's default state.
                                if (fieldValue != null)
                                    this.toggleButton.setChecked(! "N".equals(fieldValue));
                                // A click listener, not a checked-change listener, so the
                                // setChecked above never broadcasts. EventData carries the state
                                // after the click has flipped it.
                                this.toggleButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent event = new Intent("expenses_field_factory_adapter_events");
                                        event.putExtra("FieldIdentifier", fieldIdentifier);
                                        event.putExtra("FragmentIdentifier", fragmentIdentifier);
                                        event.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                        event.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                        event.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                        event.putExtra("EventData", (toggleButton.isChecked() ? "Y" : "N"));

                                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(event);
                                    }
                                });
                            }
                            if (this.toggleButtonBuffer != null)
                                this.toggleButtonBuffer.setBackgroundColor(fieldBackgroundColor);

                        } else if (fieldIdentifier == 1400) {
                            double sizeRatio = Double.valueOf(fieldBaseObj.getField("FieldSizeRatio").toString());
                            Logger.logMessage("FieldFactoryAdapter", "onCreateView", "SINGLE_BUTTON_FIELD_IDENTIFIER");

                            if (this.singleButton != null) {

                                this.singleButton.setText(fieldName);
                                this.singleButton.setTextColor(fieldForegroundColor);
                                this.singleButton.setBackgroundColor(fieldBackgroundColor);

                                // This fragment id adds a leading sign-out icon to the button.
                                if (fragmentIdentifier == 17555) {
                                    this.singleButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_settings_signout_icon,0, 0,0);
                                }
                                this.singleButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent event = new Intent("expenses_field_factory_adapter_events");
                                        event.putExtra("FieldIdentifier", fieldIdentifier);
                                        event.putExtra("FragmentIdentifier", fragmentIdentifier);
                                        event.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                        event.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                        event.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);

                                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(event);
                                    }
                                });
                            }
                        } else if (fieldIdentifier == 1500) {
                            double sizeRatio = Double.valueOf(fieldBaseObj.getField("FieldSizeRatio").toString());
                            Logger.logMessage("FieldFactoryAdapter", "onCreateView", "SINGLE_EDIT_TEXT_FIELD_IDENTIFIER");

                            if (this.singleEditText != null) {
                                // Text is set before the watcher below is attached, so the initial
                                // value is not broadcast.
                                this.singleEditText.setText(fieldValue);
                                this.singleEditText.setHint(fieldHintValue);
                                this.singleEditText.setHintTextColor(ColorPalette.gray);

                                if (fieldRendered)
                                    this.singleEditText.setVisibility(View.VISIBLE);
                                else
                                    this.singleEditText.setVisibility(View.INVISIBLE);
                                this.singleEditText.setTextColor(fieldForegroundColor);
                                this.singleEditText.setBackgroundColor(fieldBackgroundColor);

                                if (sizeRatio != -1) {
                                    this.singleEditText.getLayoutParams().width = (int) (sizeRatio * width);
                                    this.singleEditText.requestLayout();
                                }
                            }

                            // Listeners are attached only for the single edit-text layout.
                            if (Integer.valueOf(fieldBaseObj.getField("FieldFactoryIdentifier").toString()) == 5700) {
                                this.singleEditText.setOnFocusChangeListener((view, hasFocus) -> {
                                    if (! hasFocus) {
                                        Intent event = new Intent("expenses_field_factory_adapter_events");
                                        event.putExtra("FieldIdentifier", fieldIdentifier);
                                        event.putExtra("FragmentIdentifier", fragmentIdentifier);
                                        event.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                        event.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                        event.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                        event.putExtra("EventData", "EXM_VALUE_EDIT_TEXT_LOST_FOCUS");

                                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(event);
                                    }
                                });
                                this.singleEditText.setOnTouchListener(new View.OnTouchListener() {
                                    public boolean onTouch(View v, MotionEvent event) {
                                        // Same forced keyboard as the other text fields; it
                                        // persists on the window.
                                        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

                                        Intent event2 = new Intent("expenses_field_factory_adapter_events");
                                        event2.putExtra("FieldIdentifier", fieldIdentifier);
                                        event2.putExtra("FragmentIdentifier", fragmentIdentifier);
                                        event2.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                        event2.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                        event2.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);

                                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(event2);
                                        return false;
                                    }
                                });

                                this.singleEditText.addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void beforeTextChanged(CharSequence text, int start, int count, int after) {

                                    }

                                    @Override
                                    public void onTextChanged(CharSequence text, int start, int before, int after) {

                                    }

                                    @Override
                                    public void afterTextChanged(Editable text) {
                                        // Every change broadcasts the full text of singleEditText.
                                        Intent event = new Intent("expenses_field_factory_adapter_events");
                                        event.putExtra("FieldIdentifier", fieldIdentifier);
                                        event.putExtra("FragmentIdentifier", fragmentIdentifier);
                                        event.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                        event.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                        event.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                        event.putExtra("EventData", singleEditText.getText().toString());

                                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(event);
                                    }
                                });
                            }

                        } else if (fieldIdentifier == 1100) {
                            double sizeRatio = Double.valueOf(fieldBaseObj.getField("FieldSizeRatio").toString());

                            if (this.forwardChevronButton != null) {
                                if (sizeRatio != -1) {
                                    this.forwardChevronButton.getLayoutParams().width = (int) (sizeRatio * width);
                                    this.forwardChevronButton.requestLayout();
                                }
                                this.forwardChevronButton.setBackgroundColor(fieldBackgroundColor);
                                // GONE removes the chevron's space, unlike the INVISIBLE used for
                                // the label and entry text.
                                if (fieldRendered)
                                    this.forwardChevronButton.setVisibility(View.VISIBLE);
                                else
                                    this.forwardChevronButton.setVisibility(View.GONE);
                            }
                            if (this.forwardChevronBuffer != null)
                                this.forwardChevronBuffer.setBackgroundColor(fieldBackgroundColor);
                            if (this.forwardChevronSeparator != null)
                                this.forwardChevronSeparator.setBackgroundColor(ColorPalette.lightGrayBorder);

                            this.forwardChevronButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent event = new Intent("expenses_field_factory_adapter_events");
                                    event.putExtra("FieldIdentifier", fieldIdentifier);
                                    event.putExtra("FragmentIdentifier", fragmentIdentifier);
                                    event.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                    event.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                    event.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);

                                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(event);
                                }
                            });
                        } else if (fieldIdentifier == 1150) {
                            double sizeRatio = Double.valueOf(fieldBaseObj.getField("FieldSizeRatio").toString());

                            if (this.currencyButton != null) {
                                // A null value shows an empty button instead of the text "null".
                                this.currencyButton.setText(fieldValue == null ? "" : fieldValue);
                                if (sizeRatio != -1) {
                                    this.currencyButton.getLayoutParams().width = (int) (sizeRatio * width);
                                    this.currencyButton.requestLayout();
                                }
                                this.currencyButton.setEnabled(fieldEnabled);
                                this.currencyButton.setTextColor(fieldForegroundColor);
                                this.currencyButton.setBackgroundColor(fieldBackgroundColor);

                                // shrink the text when the chevron next to it is shown
                                if (10030 == fragmentIdentifier) {
                                    // This reads the chevron visibility set by the 1100
                                    // descriptor, so the shrink only happens when that descriptor
                                    // comes earlier in the list.
                                    if (this.forwardChevronButton != null && this.forwardChevronButton.getVisibility() == View.VISIBLE)
                                        this.currencyButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                                }
                                // This fragment id always gets smaller text and a trailing arrow,
                                // whatever the chevron state.
                                if (10380 == fragmentIdentifier) {
                                    this.currencyButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                                    this.currencyButton.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_forward_arrow_new,0);
                                }
                                this.currencyButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent event = new Intent("expenses_field_factory_adapter_events");
                                        event.putExtra("FieldIdentifier", fieldIdentifier);
                                        event.putExtra("FragmentIdentifier", fragmentIdentifier);
                                        event.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                        event.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                        event.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);

                                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(event);
                                    }
                                });
                            }
                        }

                        else if (fieldIdentifier == 2550) {
                            if (this.iconButton != null) {

                                this.iconButton.setEnabled(fieldEnabled);
                                this.iconButton.setVisibility(fieldRendered ? View.VISIBLE : View.GONE);

                                double sizeRatio = Double.parseDouble(fieldBaseObj.getField("FieldSizeRatio").toString());

                                if (sizeRatio != -1) {
                                    this.iconButton.getLayoutParams().width = (int) (sizeRatio * width);
                                    this.iconButton.requestLayout();
                                }

                                this.iconButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Reads entryText at click time, so the search uses
                                        // whatever is typed at that moment.
                                        String valueInput = entryText.getText().toString();
                                        Logger.logMessage("FieldFactoryAdapter", "SearchIconButtonField onCLickListener", "Value edit text string: " + valueInput);

                                        Intent event = new Intent("expenses_field_factory_adapter_events");
                                        event.putExtra("FieldIdentifier", fieldIdentifier);
                                        event.putExtra("FragmentIdentifier", fragmentIdentifier);
                                        event.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                        event.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                        event.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                        // EventData is a fixed prefix followed directly by the
                                        // typed text. Empty input sends just the prefix.
                                        event.putExtra("EventData", "SEARCH_ICONEXM_PIPELINE_DELIMITER" + valueInput);

                                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(event);
                                    }
                                });
                            }
                        }

                        else if (fieldIdentifier == 1200) {
                            double sizeRatio = Double.valueOf(fieldBaseObj.getField("FieldSizeRatio").toString());

                            if (this.openAttachmentButton != null) {

                                // When not rendered, the button is only hidden; enablement, tint,
                                // listener and count are set only when it is rendered.
                                if (!fieldRendered) {
                                    this.openAttachmentButton.setVisibility(View.GONE);
                                }
                                else {

                                    this.openAttachmentButton.setVisibility(View.VISIBLE);

                                    this.openAttachmentButton.setEnabled(fieldEnabled);
                                    this.openAttachmentButton.setBackgroundColor(fieldBackgroundColor);

                                    this.openAttachmentButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent event = new Intent("expenses_field_factory_adapter_events");
                                            event.putExtra("FieldIdentifier", fieldIdentifier);
                                            event.putExtra("FragmentIdentifier", fragmentIdentifier);
                                            event.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                            event.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                            event.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);

                                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(event);
                                        }
                                    });

                                    // The row buffers are made transparent so only the buttons and
                                    // count carry colour.
                                    if (rowBufferTop != null)
                                        rowBufferTop.setBackgroundColor(Color.TRANSPARENT);
                                    if (rowBufferBottom != null)
                                        rowBufferBottom.setBackgroundColor(Color.TRANSPARENT);

                                    // The count appears only for a non-blank value. Otherwise it
                                    // keeps its visibility from the layout.
                                    if (! StringChecks.isBlankOrNull(fieldValue)) {
                                        if (this.attachmentCount != null) {
                                            this.attachmentCount.setVisibility(View.VISIBLE);
                                            this.attachmentCount.setText(fieldValue);
                                        }
                                    }
                                }
                            }
                        }
                        else if (fieldIdentifier == 1250) {
                            double sizeRatio = Double.valueOf(fieldBaseObj.getField("FieldSizeRatio").toString());

                            if (this.addAttachmentButton != null) {

                                if (!fieldRendered) {
                                    this.addAttachmentButton.setVisibility(View.GONE);
                                }
                                else {

                                    this.openAttachmentButton.setVisibility(View.VISIBLE);

                                    this.addAttachmentButton.setEnabled(fieldEnabled);
                                    this.addAttachmentButton.setBackgroundColor(fieldBackgroundColor);

                                    this.addAttachmentButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent event = new Intent("expenses_field_factory_adapter_events");
                                            event.putExtra("FieldIdentifier", fieldIdentifier);
                                            event.putExtra("FragmentIdentifier", fragmentIdentifier);
                                            event.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                            event.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                            event.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);

                                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(event);
                                        }
                                    });

                                    if (rowBufferTop != null)
                                        rowBufferTop.setBackgroundColor(Color.TRANSPARENT);
                                    if (rowBufferBottom != null)
                                        rowBufferBottom.setBackgroundColor(Color.TRANSPARENT);

                                    if (! StringChecks.isBlankOrNull(fieldValue)) {
                                        if (this.attachmentCount != null) {
                                            this.attachmentCount.setVisibility(View.VISIBLE);
                                            this.attachmentCount.setText(fieldValue);
                                        }
                                    }
                                }
                            }
                        }
                        else if (fieldIdentifier == 1350) {
                            double sizeRatio = Double.valueOf(fieldBaseObj.getField("FieldSizeRatio").toString());

                            if (this.forwardChevronButton != null) {
                                if (sizeRatio != -1) {
                                    this.forwardChevronButton.getLayoutParams().width = (int) (sizeRatio * width);
                                    this.forwardChevronButton.requestLayout();
                                }
                                this.forwardChevronButton.setBackgroundColor(fieldBackgroundColor);
                            }
                            if (this.forwardChevronBuffer != null)
                                this.forwardChevronBuffer.setBackgroundColor(fieldBackgroundColor);
                            if (this.forwardChevronSeparator != null)
                                this.forwardChevronSeparator.setBackgroundColor(ColorPalette.lightGrayBorder);

                            this.forwardChevronButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent event = new Intent("expenses_field_factory_adapter_events");
                                    event.putExtra("FieldIdentifier", fieldIdentifier);
                                    event.putExtra("FragmentIdentifier", fragmentIdentifier);
                                    event.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                    event.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                    event.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);

                                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(event);
                                }
                            });
                        }
                        else if (fieldIdentifier == 2600) {
                            double sizeRatio = Double.valueOf(fieldBaseObj.getField("FieldSizeRatio").toString());

                            if (this.addonOneEditText != null) {
                                if (sizeRatio != -1) {
                                    this.addonOneEditText.getLayoutParams().width = (int) (sizeRatio * width);
                                    this.addonOneEditText.requestLayout();
                                }
                                // The hint is set in both branches, so an emptied field still
                                // shows it.
                                if (fieldValue != null && fieldValue.length() >= 1) {
                                    this.addonOneEditText.setHint(fieldHintValue);
                                    this.addonOneEditText.setHintTextColor(ColorPalette.gray);
                                    this.addonOneEditText.setText(fieldValue);
                                } else {
                                    this.addonOneEditText.setHint(fieldHintValue);
                                    this.addonOneEditText.setHintTextColor(ColorPalette.gray);
                                }
                                this.addonOneEditText.setEnabled(fieldEnabled);
                                this.addonOneEditText.setTextColor(fieldForegroundColor);
                                this.addonOneEditText.setBackgroundColor(fieldBackgroundColor);

                                if (Integer.valueOf(fieldBaseObj.getField("FieldFactoryIdentifier").toString()) == 5200) {
                                    // The addon field reports focus loss with the same marker as
                                    // the main entry text.
                                    this.addonOneEditText.setOnFocusChangeListener((view, hasFocus) -> {
                                        if (! hasFocus) {
                                            Intent event = new Intent("expenses_field_factory_adapter_events");
                                            event.putExtra("FieldIdentifier", fieldIdentifier);
                                            event.putExtra("FragmentIdentifier", fragmentIdentifier);
                                            event.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                            event.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                            event.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                            event.putExtra("EventData", "EXM_VALUE_EDIT_TEXT_LOST_FOCUS");

                                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(event);
                                        }
                                    });
                                    this.addonOneEditText.setOnTouchListener(new View.OnTouchListener() {
                                        public boolean onTouch(View v, MotionEvent event) {
                                            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

                                            Intent event2 = new Intent("expenses_field_factory_adapter_events");
                                            event2.putExtra("FieldIdentifier", fieldIdentifier);
                                            event2.putExtra("FragmentIdentifier", fragmentIdentifier);
                                            event2.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                            event2.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                            event2.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);

                                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(event2);
                                            return false;
                                        }
                                    });
                                    // Attached after the initial setText above, so only later
                                    // edits are broadcast, each with the addon field's full text.
                                    this.addonOneEditText.addTextChangedListener(new TextWatcher() {
                                        @Override
                                        public void beforeTextChanged(CharSequence text, int start, int count, int after) {

                                        }

                                        @Override
                                        public void onTextChanged(CharSequence text, int start, int before, int after) {

                                        }

                                        @Override
                                        public void afterTextChanged(Editable text) {
                                            int textLength = entryText.getText().toString().length();
                                            try {
                                                DisplayMetrics metrics2 = new DisplayMetrics();
                                                getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics2);
                                                double textSize = (metrics2.widthPixels * amount / textLength);

                                                if (textSize >= 18) {
                                                    addonOneEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                                } else if (textSize < 18 && textSize >= 16.5) {
                                                    addonOneEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                                                } else if (textSize < 16.5 && textSize >= 15) {
                                                    addonOneEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                                } else if (textSize < 15 && textSize >= 13.5) {
                                                    addonOneEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                                                } else if (textSize < 13.5 && textSize >= 12) {
                                                    addonOneEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                                                } else if (textSize < 12 && textSize >= 10.5) {
                                                    addonOneEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                                                } else {
                                                    addonOneEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                                                }
                                            } catch (Exception e) {
                                                Logger.logException("FieldFactoryAdapter", "amountAddOnOneTextViewField - addTextChangedListener - afterTextChanged", e);
                                            }

                                            Intent event = new Intent("expenses_field_factory_adapter_events");
                                            event.putExtra("FieldIdentifier", fieldIdentifier);
                                            event.putExtra("FragmentIdentifier", fragmentIdentifier);
                                            event.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                            event.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                            event.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                            event.putExtra("EventData", addonOneEditText.getText().toString());

                                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(event);
                                        }
                                    });

                                    if (Integer.valueOf(fieldBaseObj.getField("FieldFactoryIdentifier").toString()) == 5200) {
                                        this.addonOneEditText.setHint(fieldHintValue);
                                        this.addonOneEditText.setHintTextColor(ColorPalette.gray);
                                        new InputFilter() {
                                            @Override
                                            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                                                if (source != null && "qwertzuiopasdfghjklyxcvbnm~#^|$%&*!ABCDEFGHIJKLMNOPQRSTUVWXYZ".contains("" + source)) {
                                                    return "";
                                                }
                                                return null;
                                            }
                                        };
                                    }
                                }
                            }
                            if (this.rightBottomLeftBuffer != null)
                                this.rightBottomLeftBuffer.setBackgroundColor(fieldBackgroundColor);

                            // For example, density 2.75 gives a 107 px separator when rendered and
                            // 93 px otherwise.
                            float density = metrics.density;
                            // When rendered, the message area is shown and the label moves to the
                            // top. When not rendered, the area is removed and the label is centred
                            // vertically.
                            if (fieldRendered) {
                                this.rightBottomLayout.setVisibility(View.VISIBLE);
                                this.fieldName.setGravity(Gravity.END | Gravity.TOP);
                                if (this.forwardChevronSeparator != null) {
                                    this.forwardChevronSeparator.getLayoutParams().height = (int) (density * 39);
                                    this.forwardChevronSeparator.requestLayout();
                                }
                            } else {
                                this.rightBottomLayout.setVisibility(View.GONE);
                                this.fieldName.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                                if (this.forwardChevronSeparator != null) {
                                    this.forwardChevronSeparator.getLayoutParams().height = (int) (density * 34);
                                    this.forwardChevronSeparator.requestLayout();
                                }
                            }
                        }
                        else if (fieldIdentifier == 2650) {
                            double sizeRatio = Double.valueOf(fieldBaseObj.getField("FieldSizeRatio").toString());

                            if (this.addonTwoText != null) {
                                if (sizeRatio != -1) {
                                    this.addonTwoText.getLayoutParams().width = (int) (sizeRatio * width);
                                    this.addonTwoText.requestLayout();
                                }
                                if (fieldValue != null && fieldValue.length() >= 1) {
                                    this.addonTwoText.setHint(fieldHintValue);
                                    this.addonTwoText.setHintTextColor(ColorPalette.gray);
                                    this.addonTwoText.setText(fieldValue);
                                } else {
                                    this.addonTwoText.setHint(fieldHintValue);
                                    this.addonTwoText.setHintTextColor(ColorPalette.gray);
                                }
                                // Addon two and three are always disabled; they only display a
                                // value.
                                this.addonTwoText.setEnabled(false);
                                this.addonTwoText.setTextColor(fieldForegroundColor);
                                this.addonTwoText.setBackgroundColor(fieldBackgroundColor);
                            }
                            if (this.addonTwoBuffer != null)
                                this.addonTwoBuffer.setBackgroundColor(fieldBackgroundColor);
                        }
                        else if (fieldIdentifier == 2700) {
                            double sizeRatio = Double.valueOf(fieldBaseObj.getField("FieldSizeRatio").toString());

                            if (this.addonThreeText != null) {
                                if (sizeRatio != -1) {
                                    this.addonThreeText.getLayoutParams().width = (int) (sizeRatio * width);
                                    this.addonThreeText.requestLayout();
                                }
                                if (fieldValue != null && fieldValue.length() >= 1) {
                                    this.addonThreeText.setHint(fieldHintValue);
                                    this.addonThreeText.setHintTextColor(ColorPalette.gray);
                                    this.addonThreeText.setText(fieldValue);
                                } else {
                                    this.addonThreeText.setHint(fieldHintValue);
                                    this.addonThreeText.setHintTextColor(ColorPalette.gray);
                                }
                                this.addonThreeText.setEnabled(false);
                                this.addonThreeText.setTextColor(fieldForegroundColor);
                                this.addonThreeText.setBackgroundColor(fieldBackgroundColor);
                            }
                            if (this.addonTwoSeparator != null)
                                this.addonTwoSeparator.setBackgroundColor(ColorPalette.lightGrayBorder);
                        }
                        else if (fieldIdentifier == 2755) {
                            Logger.logMessage("FieldFactoryAdapter", "onCreateView", "FIELD_FACTORY_SWITCH_STYLE_FRAGMENT");

                            if (this.switchControl != null) {
                                this.switchControl.setEnabled(fieldEnabled);

                                // Any value other than "N" turns the switch on. setChecked runs
                                // before the listener is attached, so the initial state is not
                                // broadcast.
                                if (fieldValue != null)
                                    this.switchControl.setChecked(! "N".equals(fieldValue));
                                // Unlike the toggle, this listener fires on any checked change,
                                // including programmatic ones made after this point.
                                this.switchControl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                                        Intent event = new Intent("expenses_field_factory_adapter_events");
                                        event.putExtra("FieldIdentifier", fieldIdentifier);
                                        event.putExtra("FragmentIdentifier", fragmentIdentifier);
                                        event.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                        event.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                        event.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                        event.putExtra("EventData", isChecked ? "Y" : "N");

                                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(event);
                                    }
                                });
                            }
                        }
                        else if (fieldIdentifier == 1450 || fieldIdentifier == 2450 || fieldIdentifier == 2500) {
                            // Message-style fields colour the whole row, not a single view.
                            fragmentView.setBackgroundColor(fieldBackgroundColor);

                            String messageValue = (String) fieldBaseObj.getField("FieldMessageText");
                            // An image value of 0 means no image; that icon is removed from the
                            // layout.
                            int leftImage = Integer.valueOf(fieldBaseObj.getField("FieldMessageLeftImage").toString());
                            int rightImage = Integer.valueOf(fieldBaseObj.getField("FieldMessageRightImage").toString());
                            double textSizeRatio = Double.valueOf(fieldBaseObj.getField("FieldMessageTextSizeRatio").toString());
                            double leftImageSizeRatio = Double.valueOf(fieldBaseObj.getField("FieldMessageTypeLeftImageSizeRatio").toString());
                            double rightImageSizeRatio = Double.valueOf(fieldBaseObj.getField("FieldMessageTypeRightImageSizeRatio").toString());

                            if (this.messageText != null && messageValue != null) {
                                this.messageText.setText(messageValue);
                                this.messageText.setTextColor(fieldForegroundColor);
                                // The message text width is a fraction of the display width; for
                                // example, 0.8 of 1080 px gives 864 px.
                                this.messageText.getLayoutParams().width = (int) (width * textSizeRatio);
                                this.messageText.requestLayout();
                            }

                            if (this.leftIcon != null && leftImage != 0) {
                                this.leftIcon.setVisibility(View.VISIBLE);
                                this.leftIcon.setImageResource(leftImage);
                                this.leftIcon.getLayoutParams().width = (int) (width * leftImageSizeRatio);
                                this.leftIcon.requestLayout();
                            } else if (this.leftIcon != null && leftImage == 0) {
                                this.leftIcon.setVisibility(View.GONE);
                            }

                            if (this.rightIcon != null && rightImage != 0) {
                                this.rightIcon.setVisibility(View.VISIBLE);
                                this.rightIcon.getLayoutParams().width = (int) (width * rightImageSizeRatio);
                                this.rightIcon.requestLayout();
                            } else if (this.rightIcon != null && rightImage == 0) {
                                this.rightIcon.setVisibility(View.GONE);
                            }

                            // A tap on the right icon reports the field with no EventData.
                            this.rightIcon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent event = new Intent("expenses_field_factory_adapter_events");
                                    event.putExtra("FieldIdentifier", fieldIdentifier);
                                    event.putExtra("FragmentIdentifier", fragmentIdentifier);
                                    event.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                    event.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                    event.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);

                                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(event);
                                }
                            });
                        }
                    }
                    else {
                        // Logged once per descriptor when the first descriptor matched no layout.
                        Logger.logMessage("FieldAdapterDetailViewFragment", "onCreateView", "FragmentView is null");
                    }
                }
            }
            // Null when no layout was inflated.
            return fragmentView;
        }
    }


    /**
     * Fragment that shows up to four image slots, each with a title and a clickable row, filled
     * from the end of the slot lists.
     */
    public static class FieldFactoryMemoFragment extends Fragment {
        private ArrayList<ImageView> imageViews;
        private ArrayList<TextView> textViews;
        private ArrayList<LinearLayout> linearLayouts;

        /**
         * Expects onCreateView to have built the view lists already. Each entry in the list is
         * applied in turn to the same four slots.
         */
        public void updateImageScreen(FieldDataList imgScreenList){
            if(imgScreenList != null){
                for(int i = 0; i < imgScreenList.size();i++) {
                    BaseFieldModel tempProperties = imgScreenList.get(i);
                    // Must run while attached to an activity, since getActivity() is dereferenced
                    // for every entry.
                    DisplayMetrics newMetrics = getActivity().getResources().getDisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(newMetrics);
                    int screenResolutionWidth = newMetrics.widthPixels;

                    final int fieldIdentifier = Integer.valueOf(tempProperties.getField("FieldIdentifier").toString());
                    final int fragmentIdentifier = Integer.valueOf(tempProperties.getField("FragmentIdentifier").toString());
                    final int parentFieldIdentifier = Integer.valueOf(tempProperties.getField("ParentFieldIdentifier").toString());
                    final int parentFragmentIdentifier = Integer.valueOf(tempProperties.getField("ParentFragmentIdentifier").toString());
                    final int fieldFactoryIdentifier = Integer.valueOf(tempProperties.getField("FieldFactoryIdentifier").toString());
                    ArrayList<String> imageScreenButtonTitles = (ArrayList<String>) tempProperties.getField("ImageScreenButtonTitles");
                    int[] imageScreenImages = (int[]) tempProperties.getField("ImageScreenImages");
                    // DisableImageScreen is unboxed below when a fourth image is placed, so it
                    // must be non-null whenever four images are passed.
                    Boolean disableGridSelector = (Boolean) tempProperties.getField("DisableImageScreen");

                    // Ids count down by 5 from here. The last image always gets 6720, the one
                    // before it 6715, and so on.
                    int start = 6720;
                    // If there are more images or titles than slots, this entry leaves the screen
                    // untouched.
                    if(imageScreenImages.length <= imageViews.size() && imageScreenButtonTitles.size() <= textViews.size()) {

                        // Images are placed right-aligned. With 2 images and 4 slots, image 1 goes
                        // to slot 3 and image 0 to slot 2, and slots 0 and 1 are hidden below.
                        int k = imageViews.size() - 1;
                        // first add images before hiding remaining images
                        for (int j = (imageScreenImages.length - 1); j >= 0; j--) {
                            final ImageView imgView = imageViews.get(k--);
                            imgView.setImageResource(imageScreenImages[j]);
                            imgView.setVisibility(View.VISIBLE);
                            // This id is what a click reports back as EventData.
                            imgView.setId(start);
                            // Disable Grid Selector if set
                            if(start == 6705){
                                // Only reached when four images fill every slot, because the id
                                // 6705 is the fourth one assigned (6720, 6715, 6710, 6705).
                                imgView.setEnabled(!disableGridSelector);
                                Logger.logMessage("FFA","updateFieldAdapterImageScreenFragment","Disable Image Screen: " + disableGridSelector);
                            }
                            start = start - 5;
                            Logger.logMessage("FFA","updateFieldAdapterImageScreenFragment","startId: " + start);
                            // k was already decremented, so k + 1 is the slot index of imgView,
                            // and the row paired with that image is used.
                            final LinearLayout linearLayout = linearLayouts.get((k + 1));
                            // Replaces any listener set on this row by an earlier call. The
                            // identifiers are captured as finals from this entry.
                            linearLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent theEventIntent = new Intent("expenses_field_factory_adapter_events");
                                    theEventIntent.putExtra("FieldIdentifier", fieldIdentifier);
                                    theEventIntent.putExtra("FragmentIdentifier", fragmentIdentifier);
                                    theEventIntent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                    theEventIntent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                    theEventIntent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                    // The id is read when the click happens, so it reflects the
                                    // last setId on this view.
                                    theEventIntent.putExtra("EventData", "" + imgView.getId()); // send the Id back
                                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(theEventIntent);
                                }
                            });
                        }

                        // Clear remaining image views that are not needed
                        for (int j = (imageViews.size() - 1) - imageScreenImages.length; j >= 0; j--) {
                            // The start index is (4 - 1) - images. With 2 images, slots 1 and 0
                            // are hidden.
                            ImageView currImgView = imageViews.get(j);
                            currImgView.setVisibility(View.GONE);
                        }

                        // Titles are right-aligned the same way as images, so title n and image n
                        // share a slot when both lists have the same length.
                        int m = textViews.size() - 1;
                        for (int n = (imageScreenButtonTitles.size() - 1); n >= 0; n--) {
                            TextView currTxtView = textViews.get(m--);
                            currTxtView.setText(imageScreenButtonTitles.get(n));
                            currTxtView.setVisibility(View.VISIBLE);
                            currTxtView.setTextColor(ColorPalette.black);

                            // m was already decremented, so m + 1 is the slot of currTxtView.
                            LinearLayout linLayout = linearLayouts.get((m + 1));
                            linLayout.setVisibility(View.VISIBLE);
                        }

                        // Clear remaining text views that are not needed
                        for (int o = (textViews.size() - 1) - imageScreenButtonTitles.size(); o >= 0; o--) {
                            // Unlike onCreateView, the paired row's visibility is left unchanged
                            // here.
                            TextView currTxtView = textViews.get(o);
                            currTxtView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Entries come from the fragment arguments, so arguments must be set with this key
            // before the view is created.
            ArrayList<BaseFieldModel> imgScreenList = getArguments().getParcelableArrayList("FieldPropertyDataObject");

            // Stays null and is returned as null when the list is null or empty.
            View v = null;
            if(imgScreenList != null){
                for(int i = 0; i < imgScreenList.size();i++) {
                    BaseFieldModel tempProperties = imgScreenList.get(i);
                    DisplayMetrics newMetrics = getActivity().getResources().getDisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(newMetrics);
                    int screenResolutionWidth = newMetrics.widthPixels;

                    final int fieldIdentifier = Integer.valueOf(tempProperties.getField("FieldIdentifier").toString());
                    final int fragmentIdentifier = Integer.valueOf(tempProperties.getField("FragmentIdentifier").toString());
                    final int parentFieldIdentifier = Integer.valueOf(tempProperties.getField("ParentFieldIdentifier").toString());
                    final int parentFragmentIdentifier = Integer.valueOf(tempProperties.getField("ParentFragmentIdentifier").toString());
                    final int fieldFactoryIdentifier = Integer.valueOf(tempProperties.getField("FieldFactoryIdentifier").toString());
                    ArrayList<String> imageScreenButtonTitles = (ArrayList<String>) tempProperties.getField("ImageScreenButtonTitles");
                    int[] imageScreenImages = (int[]) tempProperties.getField("ImageScreenImages");

                    // Only the first entry inflates the layout. Later entries reuse the same view,
                    // and their lists are rebuilt, so the last entry's contents end up on screen.
                    switch (i){
                        case 0:
                            v = inflater.inflate(com.oracle.Expenses.R.layout.layout_field_factory_image_screen_style,container,false);
                            break;
                    }

                    // Same id scheme as updateImageScreen, but without the DisableImageScreen
                    // check.
                    int start = 6720;
                    // The order added here (first to fourth) defines slot indices 0 to 3, which
                    // the right-aligned filling and the id countdown depend on.
                    imageViews = new ArrayList<ImageView>(0);
                    ImageView firstImage = v.findViewById(com.oracle.Expenses.R.id.field_factory_image_screen_first_image_view);
                    imageViews.add(firstImage);
                    ImageView secondImage = v.findViewById(com.oracle.Expenses.R.id.field_factory_image_screen_second_image_view);
                    imageViews.add(secondImage);
                    ImageView thirdImage = v.findViewById(com.oracle.Expenses.R.id.field_factory_image_screen_third_image_view);
                    imageViews.add(thirdImage);
                    ImageView fourthImage = v.findViewById(com.oracle.Expenses.R.id.field_factory_image_screen_fourth_image_view);
                    imageViews.add(fourthImage);

                    textViews =  new ArrayList<TextView>(0);
                    TextView firstTitle = v.findViewById(com.oracle.Expenses.R.id.field_factory_image_screen_first_text_view);
                    textViews.add(firstTitle);
                    TextView secondTitle = v.findViewById(com.oracle.Expenses.R.id.field_factory_image_screen_second_text_view);
                    textViews.add(secondTitle);
                    TextView thirdTitle = v.findViewById(com.oracle.Expenses.R.id.field_factory_image_screen_third_text_view);
                    textViews.add(thirdTitle);
                    TextView fourthTitle = v.findViewById(com.oracle.Expenses.R.id.field_factory_image_screen_fourth_text_view);
                    textViews.add(fourthTitle);

                    linearLayouts =  new ArrayList<LinearLayout>(0);
                    LinearLayout firstLinearLayout = v.findViewById(com.oracle.Expenses.R.id.field_factory_image_screen_first_linear_layout);
                    linearLayouts.add(firstLinearLayout);
                    LinearLayout secondLinearLayout = v.findViewById(com.oracle.Expenses.R.id.field_factory_image_screen_second_linear_layout);
                    linearLayouts.add(secondLinearLayout);
                    LinearLayout thirdLinearLayout = v.findViewById(com.oracle.Expenses.R.id.field_factory_image_screen_third_linear_layout);
                    linearLayouts.add(thirdLinearLayout);
                    LinearLayout fourthLinearLayout = v.findViewById(com.oracle.Expenses.R.id.field_factory_image_screen_fourth_linear_layout);
                    linearLayouts.add(fourthLinearLayout);

                    // With more images or titles than slots, the views keep their layout defaults.
                    if(imageScreenImages.length <= imageViews.size() && imageScreenButtonTitles.size() <= textViews.size()) {

                        int k = imageViews.size() - 1;
                        // first add images before hiding remaining images
                        for (int j = (imageScreenImages.length - 1); j >= 0; j--) {
                            final ImageView imgView = imageViews.get(k--);
                            imgView.setImageResource(imageScreenImages[j]);
                            imgView.setVisibility(View.VISIBLE);
                            imgView.setId(start);
                            start = start - 5;
                            final LinearLayout linearLayout = linearLayouts.get((k + 1));
                            linearLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent theEventIntent = new Intent("expenses_field_factory_adapter_events");
                                    theEventIntent.putExtra("FieldIdentifier", fieldIdentifier);
                                    theEventIntent.putExtra("FragmentIdentifier", fragmentIdentifier);
                                    theEventIntent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                    theEventIntent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                    theEventIntent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                    theEventIntent.putExtra("EventData", "" + imgView.getId()); // send the Id back
                                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(theEventIntent);
                                }
                            });
                        }

                        // Clear remaining image views that are not needed
                        for (int j = (imageViews.size() - 1) - imageScreenImages.length; j >= 0; j--) {
                            ImageView currImgView = imageViews.get(j);
                            currImgView.setVisibility(View.GONE);
                        }

                        int m = textViews.size() - 1;
                        for (int n = (imageScreenButtonTitles.size() - 1); n >= 0; n--) {
                            TextView currTxtView = textViews.get(m--);
                            currTxtView.setText(imageScreenButtonTitles.get(n));
                            currTxtView.setVisibility(View.VISIBLE);
                            currTxtView.setTextColor(ColorPalette.black);

                            LinearLayout linLayout = linearLayouts.get((m + 1));
                            linLayout.setVisibility(View.VISIBLE);
                        }

                        // Clear remaining text views that are not needed
                        for (int o = (textViews.size() - 1) - imageScreenButtonTitles.size(); o >= 0; o--) {
                            TextView currTxtView = textViews.get(o);
                            currTxtView.setVisibility(View.GONE);
                            // Here the row is hidden together with its title. With 3 titles, only
                            // slot 0 and its row are hidden.
                            LinearLayout linLayout = linearLayouts.get(o);
                            linLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }
            // Null when there were no entries.
            return v;
        }
    }

    /**
     * A list of DataObject rows built from parcelled field models. Swipes, pull-to-refresh and
     * reaching the list end are sent as broadcasts on "expenses_field_factory_adapter_events".
     */
    public static class FieldFactoryListFragment extends androidx.fragment.app.Fragment {
        /**
         * adapter and swipeRefreshLayout are static, shared by every instance; the latest
         * onCreateView replaces them.
         */
        private static ExpenseFieldAdapter adapter;
        private RecyclerView recyclerView;
        private ArrayList<DataObject> items;
        private int listScrollToPosition;
        private boolean swipeDownToRefreshEnabled;
        private static SwipeRefreshLayout swipeRefreshLayout;

        private int swipedPosition;
        private ArrayList<String> itemLabels;
        private ArrayList<String> itemValues;
        private ArrayList<String> swipeDirections;
        private ArrayList<String> swipeButtonInfo;
        private int swipeCount;
        private String tabFieldTitle;
        private int[] swipeColors;
        private ExpenseReceiptViewModel receiptViewModel;
        private LayoutInflater inflater;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // When the list is null, nothing is inflated and null is returned.
            ArrayList<BaseFieldModel> dataStack = getArguments().getParcelableArrayList("FieldPropertyDataObject");
            View view = null;
            // The swipe position starts at -1, and the swipe info and colors start empty, so a
            // list without swipe buttons offers none.
            this.swipedPosition = -1;
            this.swipeButtonInfo = new ArrayList<>(0);
            this.swipeColors = new int[0];
            if (dataStack != null) {
                // Every entry inflates a fresh view and overwrites the fragment's fields, so only
                // the last entry's view is returned.
                for (int dataIndex = 0; dataIndex < dataStack.size(); ++dataIndex) {
                    BaseFieldModel dataModel = dataStack.get(dataIndex);
                    // Each identifier is parsed from its field's text. A non-numeric value throws
                    // NumberFormatException, and a missing field fails on toString.
                    int fieldIdentifier = Integer.valueOf(dataModel.getField("FieldIdentifier").toString());
                    int fragmentIdentifier = Integer.valueOf(dataModel.getField("FragmentIdentifier").toString());
                    int parentFieldIdentifier = Integer.valueOf(dataModel.getField("ParentFieldIdentifier").toString());
                    int parentFragmentIdentifier = Integer.valueOf(dataModel.getField("ParentFragmentIdentifier").toString());
                    int fieldFactoryIdentifier = Integer.valueOf(dataModel.getField("FieldFactoryIdentifier").toString());

                    items = (ArrayList<DataObject>) dataModel.getField("DataObjectArrayList");
                    swipeButtonInfo = (ArrayList<String>) dataModel.getField("ListSwipeButtonInformation");
                    tabFieldTitle = dataModel.getField("TabFieldTitle").toString();
                    swipeDownToRefreshEnabled = Boolean.valueOf(dataModel.getField("SwipeDownToRefreshEnabled").toString());
                    listScrollToPosition = Integer.valueOf(dataModel.getField("ListScrollToPosition").toString());

                    view = inflater.inflate(R.layout.layout_list_view_recycler_view_generic, container, false);
                    recyclerView = (RecyclerView) view.findViewById(R.id.list_view_generic_recycler_view);
                    swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.list_view_generic_swipe_refresh_layout);
                    recyclerView.addItemDecoration(new BottomSpacingDecoration(4));

                    this.inflater = LayoutInflater.from(getActivity());
                    adapter = new ExpenseFieldAdapter(fieldIdentifier, fragmentIdentifier, parentFieldIdentifier, parentFragmentIdentifier, fieldFactoryIdentifier);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

                    // A value of -1 means no scroll target. The value handed to l1 is the target
                    // minus 3, 2, 1 or 0, whichever is first above 0 and below the item count.
                    // Target 10 with 20 items gives 7. Target 2 with 5 items gives 1. Target 0
                    // passes nothing.
                    if (listScrollToPosition != -1) {
                        int dataSize = items != null ? items.size() : 0;
                        if (dataSize > listScrollToPosition - 3 && (listScrollToPosition - 3) > 0) {
                            recyclerView.scrollToPosition(listScrollToPosition - 3);
                        } else if (dataSize > listScrollToPosition - 2 && (listScrollToPosition - 2) > 0) {
                            recyclerView.scrollToPosition(listScrollToPosition - 2);
                        } else if (dataSize > listScrollToPosition - 1 && (listScrollToPosition - 1) > 0) {
                            recyclerView.scrollToPosition(listScrollToPosition - 1);
                        } else if (dataSize > listScrollToPosition && listScrollToPosition > 0) {
                            recyclerView.scrollToPosition(listScrollToPosition);
                        }
                        // Reset so the stored target is applied only once.
                        listScrollToPosition = -1;
                    }

                    // When swipeDownToRefreshEnabled is false, the refresh
                    // indicator is stopped and the pull gesture is disabled.
                    if (swipeDownToRefreshEnabled) {
                        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                            @Override
                            public void onRefresh() {
                                // This carries the same five identifiers as every event of this
                                // list, with PULL_DOWN_TO_REFRESH as the event data.
                                Intent broadcastIntent = new Intent("expenses_field_factory_adapter_events");
                                broadcastIntent.putExtra("FieldIdentifier", fieldIdentifier);
                                broadcastIntent.putExtra("FragmentIdentifier", fragmentIdentifier);
                                broadcastIntent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                broadcastIntent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                broadcastIntent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                broadcastIntent.putExtra("EventData", "PULL_DOWN_TO_REFRESH");
                                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(broadcastIntent);
                            }
                        });
                    } else {
                        swipeRefreshLayout.setRefreshing(false);
                        swipeRefreshLayout.setEnabled(false);
                    }

                    // Both directions are declared here, but k narrows them per row to the
                    // directions its swipe entries allow.
                    ItemTouchHelper.SimpleCallback swipeAndScrollCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
                        private Drawable deleteIcon;
                        private int iconMargin;
                        private boolean initialized;
                        private String deletedLabel;
                        private String undoLabel;
                        private String businessLabel;
                        private String personalLabel;

                        // Deferred until the first swipe is drawn. Tinting with SRC_ATOP keeps the
                        // icon's shape but paints it white.
                        private void initialize() {
                            iconMargin = 20;
                            deletedLabel = "Deleted";
                            undoLabel = "Undo";
                            businessLabel = "Business";
                            personalLabel = "Personal";
                            deleteIcon = androidx.core.content.ContextCompat.getDrawable(FieldFactoryListFragment.this.getActivity(), android.R.drawable.ic_menu_delete);
                            deleteIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                            initialized = true;
                        }

                        /* Collects the swipe actions that apply to the item and returns its swipe directions */
                        @Override
                        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                            swipedPosition = viewHolder.getAdapterPosition();
                            // The lists are rebuilt only for an Expense, ExpenseReport or
                            // ExpenseAttendee at an in-range position. For any other row, or a
                            // position of -1, the flags below come from the lists a previous call
                            // left, or are 0 when none was built yet.
                            if (swipedPosition > -1 && items.size() > swipedPosition && (items.get(swipedPosition) instanceof Expense || items.get(swipedPosition) instanceof ExpenseReport || items.get(swipedPosition) instanceof ExpenseAttendee)) {
                                DataObject dataObj = items.get(swipedPosition);
                                itemLabels = new ArrayList<>(0);
                                itemValues = new ArrayList<>(0);
                                swipeDirections = new ArrayList<>(0);

                                swipeColors = new int[swipeButtonInfo != null ? swipeButtonInfo.size() : 0];

                                if (dataObj instanceof Expense) {
                                    if (((Expense) dataObj).getAmountY() != 0) {
                                        if (((Expense) dataObj).isPending()) {
                                            int j = 0;
                                            int myCnt = swipeButtonInfo != null ? swipeButtonInfo.size() : 0;
                                            String[] directionInfo;
                                            for (int swipeInfoIndex = 0; swipeInfoIndex < myCnt; ++swipeInfoIndex) {
                                                // Each swipe entry holds four fields joined by
                                                // "EXM_PIPELINE_DELIMITER": label, action key,
                                                // background color as a decimal int, and direction.
                                                // String.split reads the delimiter as a regex, which
                                                // matches it literally here. Split also drops
                                                // trailing empty fields, so an entry with an empty
                                                // direction yields 3 parts and is skipped.
                                                directionInfo = swipeButtonInfo.get(swipeInfoIndex).split("EXM_PIPELINE_DELIMITER");
                                                if (directionInfo.length == 4) {
                                                    String key = directionInfo[1];
                                                    String desc = directionInfo[3];
                                                    // Pending expenses never offer the
                                                    // change-to-personal action.
                                                    if (!"EXPENSE_LIST_CHANGE_TO_PERSONAL_ACTION".equals(key)) {
                                                        String label = directionInfo[0];
                                                        Integer swipeColor = ColorPalette.zeroValue;
                                                        try {
                                                            swipeColor = Integer.parseInt(directionInfo[2]);
                                                        } catch (NumberFormatException numException) {
                                                            swipeColor = ColorPalette.white;
                                                            Logger.logException("FieldFactoryAdapter", "ItemTouchHelper SimpleCallback getSwipeDirs", numException);
                                                        }
                                                        itemValues.add(key);
                                                        itemLabels.add(label);
                                                        // The four lists share the index j, so the label,
                                                        // key, color and direction at one index describe one
                                                        // action. j never exceeds the entry index, so
                                                        // swipeColors, sized to all entries, always has
                                                        // room.
                                                        swipeColors[j] = swipeColor; //Query for Background Color
                                                        swipeDirections.add(desc);
                                                        j++;
                                                    }
                                                }
                                            }
                                        } else {
                                            int j = 0;
                                            int myCnt = swipeButtonInfo != null ? swipeButtonInfo.size() : 0;
                                            String[] directionInfo;
                                            for (int swipeInfoIndex = 0; swipeInfoIndex < myCnt; ++swipeInfoIndex) {
                                                directionInfo = swipeButtonInfo.get(swipeInfoIndex).split("EXM_PIPELINE_DELIMITER");
                                                if (directionInfo.length == 4) {
                                                    String key = directionInfo[1];
                                                    String desc = directionInfo[3];
                                                    // Non-pending expenses never offer the
                                                    // change-to-business action.
                                                    if (!"EXPENSE_LIST_CHANGE_TO_BUSINESS_ACTION".equals(key)) {
                                                        String label = directionInfo[0];
                                                        Integer swipeColor = ColorPalette.zeroValue;
                                                        try {
                                                            swipeColor = Integer.parseInt(directionInfo[2]);
                                                        } catch (NumberFormatException numException) {
                                                            swipeColor = ColorPalette.white;
                                                            Logger.logException("FieldFactoryAdapter", "ItemTouchHelper SimpleCallback getSwipeDirs", numException);
                                                        }
                                                        itemValues.add(key);
                                                        itemLabels.add(label);
                                                        swipeColors[j] = swipeColor; //Query for Background Color
                                                        swipeDirections.add(desc);
                                                        j++;
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        int j = 0;
                                        int myCnt = swipeButtonInfo != null ? swipeButtonInfo.size() : 0;
                                        String[] directionInfo;
                                        for (int swipeInfoIndex = 0; swipeInfoIndex < myCnt; ++swipeInfoIndex) {
                                            directionInfo = swipeButtonInfo.get(swipeInfoIndex).split("EXM_PIPELINE_DELIMITER");
                                            if (directionInfo.length == 4) {
                                                String key = directionInfo[1];
                                                String desc = directionInfo[3];
                                                // Lines of no card transaction offer neither change action.
                                                if (!"EXPENSE_LIST_CHANGE_TO_PERSONAL_ACTION".equals(key) && !"EXPENSE_LIST_CHANGE_TO_BUSINESS_ACTION".equals(key)) {
                                                    String label = directionInfo[0];
                                                    Integer swipeColor = ColorPalette.zeroValue;
                                                    try {
                                                        swipeColor = Integer.parseInt(directionInfo[2]);
                                                    } catch (NumberFormatException numException) {
                                                        swipeColor = ColorPalette.white;
                                                        Logger.logException("FieldFactoryAdapter", "ItemTouchHelper SimpleCallback getSwipeDirs", numException);
                                                    }
                                                    itemValues.add(key);
                                                    itemLabels.add(label);
                                                    swipeColors[j] = swipeColor; //Query for Background Color
                                                    swipeDirections.add(desc);
                                                    j++;
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // Reports and attendees keep every well-formed entry, with no
                                    // key filtered out.
                                    int j = 0;
                                    int myCnt = swipeButtonInfo != null ? swipeButtonInfo.size() : 0;
                                    String[] directionInfo;
                                    for (int swipeInfoIndex = 0; swipeInfoIndex < myCnt; ++swipeInfoIndex) {
                                        directionInfo = swipeButtonInfo.get(swipeInfoIndex).split("EXM_PIPELINE_DELIMITER");
                                        if (directionInfo.length == 4) {
                                            String label = directionInfo[0];
                                            String key = directionInfo[1];
                                            Integer swipeColor = ColorPalette.zeroValue;
                                            try {
                                                swipeColor = Integer.parseInt(directionInfo[2]);
                                            } catch (NumberFormatException numException) {
                                                swipeColor = ColorPalette.white;
                                                Logger.logException("FieldFactoryAdapter", "ItemTouchHelper SimpleCallback getSwipeDirs", numException);
                                            }
                                            String desc = directionInfo[3];
                                            itemValues.add(key);
                                            itemLabels.add(label);
                                            swipeColors[j] = swipeColor; //Query for Background Color
                                            swipeDirections.add(desc);
                                            j++;
                                        }
                                    }
                                }
                            }

                            swipeCount = itemLabels == null ? 0 : itemLabels.size();
                            boolean hasLeftFlag = false;
                            for (int index = 0; index < swipeCount; index++) {
                                if ("LIST_SWIPE_LEFT".equals(swipeDirections.get(index))) {
                                    hasLeftFlag = true;
                                }
                            }
                            boolean hasRightFlag = false;
                            for (int index = 0; index < swipeCount; index++) {
                                if ("LIST_SWIPE_RIGHT".equals(swipeDirections.get(index))) {
                                    hasRightFlag = true;
                                }
                            }
                            // This equals LEFT and/or RIGHT for each direction found among the
                            // entries. A result of 0 means the row cannot be swiped. Drag flags
                            // are passed as 0, so rows never drag.
                            int swipeAndScrollFlags = hasLeftFlag && !hasRightFlag ? ItemTouchHelper.LEFT
                                    : !hasLeftFlag && hasRightFlag ? ItemTouchHelper.RIGHT
                                    : hasLeftFlag && hasRightFlag ? ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT
                                    : 0;
                            return ItemTouchHelper.Callback.makeMovementFlags(0, swipeAndScrollFlags);
                        }

                        @Override
                        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                            switch (actionState) {
                                case ItemTouchHelper.ACTION_STATE_SWIPE:
                                    View itemView = viewHolder.itemView;
                                    // itemLabels must already have been built by k for the row
                                    // being swiped.
                                    swipeCount = itemLabels.size();
                                    if (!initialized) {
                                        initialize();
                                    }
                                    String actionName = "";
                                    if (dX < 0) { // Swiping to the left
                                        Paint paint = new Paint();
                                        Rect bounds = new Rect();
                                        int backgroundColor = Color.argb(255, 150, 150, 148);
                                        // With several entries for one direction, the last one's
                                        // label and color are drawn. When none matches, the row is
                                        // drawn gray with an empty label.
                                        for (int index = 0; index < swipeCount; index++) {
                                            if ("LIST_SWIPE_LEFT".equals(swipeDirections.get(index))) {
                                                actionName = itemLabels.get(index);
                                                backgroundColor = swipeColors[index];
                                            }
                                        }
                                        ColorDrawable background = new ColorDrawable();
                                        int backgroundCornerOffset = 20;
                                        paint.getTextBounds(actionName, 0, actionName.length(), bounds);
                                        int itemHeight = itemView.getBottom() - itemView.getTop();
                                        background.setColor(backgroundColor);
                                        // dX is negative here, so the background grows leftward
                                        // from the right edge. With right 1080 and dX -300 it
                                        // covers 780 to 1080.
                                        background.setBounds(itemView.getRight() + (int) dX,
                                                itemView.getTop(), itemView.getRight(), itemView.getBottom());
                                        background.draw(c);
                                        // Only a label equal to the generic_label_delete string
                                        // gets the trash icon. Any other label is drawn as text.
                                        if (FieldFactoryListFragment.this.getResources().getString(R.string.generic_label_delete).equals(actionName)) {
                                            // Set up the Icon to be drawn
                                            int deleteIconTop = itemView.getTop() + (itemHeight - deleteIcon.getIntrinsicWidth()) / 2;
                                            int deleteIconLeft = itemView.getRight() - iconMargin - deleteIcon.getIntrinsicWidth();
                                            int deleteIconRight = itemView.getRight() - iconMargin;
                                            int deleteIconBottom = deleteIconTop + deleteIcon.getIntrinsicWidth();
                                            deleteIcon.setBounds(deleteIconLeft, deleteIconTop, deleteIconRight, deleteIconBottom);
                                            deleteIcon.draw(c);
                                        } else {
                                            // The label is centered over its measured width,
                                            // ending 80 (iconMargin * 4) in from the right edge.
                                            int textLeft = itemView.getRight() - iconMargin * 4 - bounds.width();
                                            int textRight = itemView.getRight() - iconMargin * 4;
                                            int textTop = itemView.getTop() + (itemHeight) / 2;
                                            int textBottom = bounds.height() / 2 + textTop;
                                            paint.setColor(ColorPalette.headerWhite);
                                            paint.setTextScaleX(1f);
                                            // The text size is 32 (20 + 12).
                                            paint.setTextSize(backgroundCornerOffset + 12);
                                            paint.setTextAlign(Paint.Align.CENTER);
                                            paint.setStyle(Paint.Style.FILL);
                                            paint.setAntiAlias(true);
                                            c.drawText(actionName, (textLeft + textRight) / 2, (textTop + textBottom) / 2 + bounds.height() / 2, paint);
                                        }
                                    } else if (dX > 0) { // Swiping to the right
                                        Paint paint = new Paint();
                                        Rect bounds = new Rect();
                                        int backgroundColor = Color.argb(255, 150, 150, 148);
                                        for (int index = 0; index < swipeCount; index++) {
                                            if ("LIST_SWIPE_RIGHT".equals(swipeDirections.get(index))) {
                                                actionName = itemLabels.get(index);
                                                backgroundColor = swipeColors[index];
                                            }
                                        }
                                        ColorDrawable background = new ColorDrawable();
                                        int backgroundCornerOffset = 20;
                                        paint.getTextBounds(actionName, 0, actionName.length(), bounds);
                                        int itemHeight = itemView.getBottom() - itemView.getTop();
                                        // These bound the label text, which starts 80 in from
                                        // the left edge. No icon is drawn for right swipes.
                                        int labelLeft = itemView.getLeft() + iconMargin * 4;
                                        int labelRight = itemView.getLeft() + iconMargin * 4 + bounds.width();
                                        int labelTop = itemView.getTop() + (itemHeight) / 2;
                                        int labelBottom = bounds.height() / 2 + labelTop;
                                        background.setColor(backgroundColor);
                                        // dX is positive here, so the background grows rightward
                                        // from the left edge. With left 0 and dX 300 it covers 0
                                        // to 300.
                                        background.setBounds(itemView.getLeft(), itemView.getTop(), itemView.getLeft() + (int) dX, itemView.getBottom());
                                        background.draw(c);
                                        paint.setColor(ColorPalette.headerWhite);
                                        paint.setTextScaleX(1f);
                                        paint.setTextSize(backgroundCornerOffset + 12);
                                        paint.setTextAlign(Paint.Align.CENTER);
                                        paint.setStyle(Paint.Style.FILL);
                                        paint.setAntiAlias(true);
                                        c.drawText(actionName, (labelLeft + labelRight) / 2, (labelTop + labelBottom) / 2 + bounds.height() / 2, paint);
                                    }
                                    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                                    break;
                            }
                        }

                        @Override
                        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                            // Always returns false, so no row is ever moved by dragging.
                            return false;
                        }

                        @Override
                        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                            swipedPosition = viewHolder.getAdapterPosition();
                            swipeCount = itemLabels.size();
                            Intent broadcastIntent = null;
                            String actionString = null;

                            switch (direction) {
                                case ItemTouchHelper.RIGHT:
                                    actionString = "";
                                    // The first matching entry's key is sent. With several entries
                                    // for one direction, this can differ from the label drawn,
                                    // which comes from the last match.
                                    for (int i = 0; i < swipeCount; i++) {
                                        if ("LIST_SWIPE_RIGHT".equals(swipeDirections.get(i))) {
                                            actionString = itemValues.get(i);
                                            break;
                                        }
                                    }
                                    Logger.logMessage("FieldFactoryAdapter", "onSwiped", "Action String RIGHT: " + actionString);
                                    break;
                                case ItemTouchHelper.LEFT:
                                    actionString = "";
                                    for (int i = 0; i < swipeCount; i++) {
                                        if ("LIST_SWIPE_LEFT".equals(swipeDirections.get(i))) {
                                            actionString = itemValues.get(i);
                                            break;
                                        }
                                    }
                                    Logger.logMessage("FieldFactoryAdapter", "onSwiped", "Action String LEFT: " + actionString);
                                    break;
                                // Any other direction sends an empty action key.
                                default:
                                    actionString = "";
                            }

                            // Swipe events use the same action and five identifiers as the refresh
                            // and scroll events. The event data starts with the row's id and then
                            // the action key.
                            broadcastIntent = new Intent("expenses_field_factory_adapter_events");
                            broadcastIntent.putExtra("FieldIdentifier", fieldIdentifier);
                            broadcastIntent.putExtra("FragmentIdentifier", fragmentIdentifier);
                            broadcastIntent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                            broadcastIntent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                            broadcastIntent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                            if (items.get(swipedPosition) instanceof Expense) {
                                Expense expense = ((Expense) items.get(swipedPosition));
                                // The description is appended as a third field only when
                                // expenses_history has a row for countX and countZ is 0. Otherwise
                                // the event data is countX and the action key.
                                if (DbOperations.hasRecord("expenses_history", "expense_rowid", expense.getCountX() + "") && expense.getCountZ() == 0) {
                                    broadcastIntent.putExtra("EventData", expense.getCountX() + "EXM_PIPELINE_DELIMITER" + actionString + "EXM_PIPELINE_DELIMITER" + expense.getDescriptionX());
                                } else {
                                    broadcastIntent.putExtra("EventData", expense.getCountX() + "EXM_PIPELINE_DELIMITER" + actionString);
                                }
                            } else if (items.get(swipedPosition) instanceof ExpenseReport) {
                                ExpenseReport report = ((ExpenseReport) items.get(swipedPosition));
                                broadcastIntent.putExtra("EventData", report.getReportRowId() + "EXM_PIPELINE_DELIMITER" + actionString);
                            } else if (items.get(swipedPosition) instanceof ExpenseAttendee) {
                                // For attendee holders, the id sent is the holder's attendeeId,
                                // which replaces the position. A holder of any other type sends
                                // the adapter position.
                                if (viewHolder instanceof ExpenseFieldAdapter.AttendeeViewHolder) {
                                    swipedPosition = (int) (((ExpenseFieldAdapter.AttendeeViewHolder) viewHolder).attendeeId);
                                } if (viewHolder instanceof ExpenseFieldAdapter.AttendeeWithWarningViewHolder) {
                                    swipedPosition = (int) (((ExpenseFieldAdapter.AttendeeWithWarningViewHolder) viewHolder).attendeeId);
                                }
                                broadcastIntent.putExtra("EventData", swipedPosition + "EXM_PIPELINE_DELIMITER" + actionString);
                            }
                            LocalBroadcastManager.getInstance(FieldFactoryListFragment.this.getActivity()).sendBroadcast(broadcastIntent);
                        }
                    };

                    // Attaching here ties the swipe callback to this fragment's current recycler
                    // view only.
                    ItemTouchHelper hitech = new ItemTouchHelper(swipeAndScrollCallback);
                    hitech.attachToRecyclerView(recyclerView);

                    //Provide necessary information to captures scroll events
                    final int fieldIdentifierCopy = fieldIdentifier;
                    RecyclerView.OnScrollListener listPosition = new RecyclerView.OnScrollListener() {
                        private boolean nextPageLoadFlag = true;

                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            if (dy > 0) {
                                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                                int totalItemCount = layoutManager.getItemCount();
                                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                                int visibleItemCount = layoutManager.getChildCount();

                                // This fires once per run of downward scrolls. With totalItemCount
                                // 40, lastVisibleItem 32 and visibleItemCount 8, 32 + 8 >= 40
                                // sends the event, and later downward scrolls stay silent until
                                // re-armed.
                                if (nextPageLoadFlag && (lastVisibleItem + visibleItemCount >= totalItemCount)) {
                                    nextPageLoadFlag = false;
                                    // This is half the total, truncated: 41 gives 20.
                                    int listStartPosition = ((int) (totalItemCount / 2));
                                    Intent broadcastIntent = new Intent("expenses_field_factory_adapter_events");
                                    broadcastIntent.putExtra("FieldIdentifier", fieldIdentifierCopy);
                                    broadcastIntent.putExtra("FragmentIdentifier", fragmentIdentifier);
                                    broadcastIntent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                    broadcastIntent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                    broadcastIntent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                    // The third field is END_OF_RECYCLER, because it follows the
                                    // delimiter with no separator.
                                    broadcastIntent.putExtra("EventData", lastVisibleItem + "EXM_PIPELINE_DELIMITER" + listStartPosition + "EXM_PIPELINE_DELIMITEREND_OF_RECYCLER");
                                    LocalBroadcastManager.getInstance(FieldFactoryListFragment.this.getActivity()).sendBroadcast(broadcastIntent);
                                }
                            } else {
                                // Any scroll with dy <= 0 re-arms the end-of-list trigger.
                                nextPageLoadFlag = true;
                            }
                        }
                    };

                    recyclerView.addOnScrollListener(listPosition);
                }
            }
            return view;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState)
        {
            super.onViewCreated(view, savedInstanceState);

            receiptViewModel = new ViewModelProvider(this, new ViewModelFactory()).get(ExpenseReceiptViewModel.class);
        }

        public void stopRefreshing()
        {
            (new Handler()).postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }, 1000L);
        }

        public void applyResponse(FieldDataList fieldInfoList)
        {
            // A null list leaves the current rows and swipe buttons unchanged.
            if (fieldInfoList != null)
            {
                for(int i = 0; i < fieldInfoList.size(); i++)
                {
                    BaseFieldModel field = fieldInfoList.get(i);

                    // Each field overwrites both lists, so only the last field in the list is kept, and the
                    // adapter is notified once per field.
                    swipeButtonInfo = (ArrayList)field.getField("ListSwipeButtonInformation");
                    items = (ArrayList)field.getField("DataObjectArrayList");
                    adapter.notifyDataSetChanged();
                }
            }
        }


        /**
         * Adds the same bottom gap, in pixels, under every item, the last one included. For
         * example, a value of 16 leaves 16 px between each pair of rows and 16 px after the final
         * row.
         */
        public class BottomSpacingDecoration extends RecyclerView.ItemDecoration {
            private final int bottomSpacing;

            public BottomSpacingDecoration(int bottomSpacing) {
                this.bottomSpacing = bottomSpacing;
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Left, top and right are not touched, so they keep whatever outRect already
                // holds, which RecyclerView clears to zero before this call.
                outRect.bottom = bottomSpacing;
            }
        }

        /** Adds a fixed spacing below every item of the list (the twin of BottomSpacingDecoration). */
        public class BottomSpacingItemDecoration extends RecyclerView.ItemDecoration {
            private final int bottomSpacing;

            public BottomSpacingItemDecoration(int bottomSpacing) {
                this.bottomSpacing = bottomSpacing;
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Only the bottom offset is set; the other sides keep the values already in
                // outRect.
                outRect.bottom = bottomSpacing;
            }
        }

        public class ExpenseFieldAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        {
            int fieldIdentifier;
            int fragmentIdentifier;
            int parentFieldIdentifier;
            int parentFragmentIdentifier;
            int fieldFactoryIdentifier;

            public ExpenseFieldAdapter(int fldId, int fragId, int parentFldId, int parentFragId, int fieldFactoryId)
            {
                fieldIdentifier = fldId;
                fragmentIdentifier = fragId;
                parentFieldIdentifier = parentFldId;
                parentFragmentIdentifier = parentFragId;
                fieldFactoryIdentifier = fieldFactoryId;
            }

            private void onItemClicked(Expense line, View v)
            {
                openAttachments(line.getAttachments());
            }

            private void bindRow(Expense line, WarningFieldFactoryViewHolder holder, ServerError parseWarningObj)
            {
                // Without a warning object the row is left unchanged.
                if (parseWarningObj != null)
                {
                    line.setFlag("false");

                    holder.leftBottomText.setText(parseWarningObj.getErrorDescription());

                    // The type match ignores case, and only errors tint the left image.
                    if ("Error".equalsIgnoreCase(parseWarningObj.getType()) == true)
                    {
                        holder.leftImage.setColorFilter(FieldFactoryListFragment.this.getResources().getColor(R.color.scanner_line), PorterDuff.Mode.MULTIPLY);
                        holder.leftBottomText.setTextColor(FieldFactoryListFragment.this.getResources().getColor(R.color.scanner_line));
                    }
                    else
                    {
                        holder.leftBottomText.setTextColor(ColorPalette.warningOrange);
                    }
                }
            }

            /**
             * The error popup of a flagged line: the line's validation message in a dialog.
             */
            private void showExpenseErrors(Expense expense, View view)
            {
                String message = expense.warnings != null ? expense.buildWarningMessage(getActivity(), expense.warnings) : null;
                new AlertDialog.Builder(view.getContext())
                        .setTitle(R.string.generic_label_invalid_expense)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }

            private void openAttachments(ArrayList pendingImageItems)
            {
                // The receipts are cleared first so no earlier selection is mixed with these
                // attachments.
                AppState.getInstance().clearExpenseReceipts();
                AppState.getInstance().setExpenseReceipts(pendingImageItems);

                Intent intent = new Intent(FieldFactoryListFragment.this.requireContext(), AttachmentViewController.class);
                intent.putExtra("AttachmentSource", 0);
                intent.putExtra("ViewInHistoryMode", "N");
                intent.putExtra("ViewInApprovalMode", "Y");
                startActivity(intent);
            }

            @Override
            public int getItemCount()
            {
                // Items stay null until a response arrives, so the list shows no rows before then.
                if (items != null)
                {
                    return items.size();
                }
                else
                {
                    return 0;
                }
            }

            @Override
            public int getItemViewType(int position)
            {
                if (items.get(position) instanceof ItemizationSeparator)
                {
                    ItemizationSeparator itemSeparator = (ItemizationSeparator)items.get(position);
                    // Both key and value must equal the marker for the separator-line type; any other
                    // separator is type 0.
                    if ("OIE_SEPARATOR_LINE".equals(itemSeparator.getSeparatorKey()) && "OIE_SEPARATOR_LINE".equals(itemSeparator.getSeparatorValue()))
                    {
                        return 1;
                    }
                    else
                    {
                        return 0;
                    }
                }
                else if (items.get(position) instanceof Expense)
                {
                    Expense line = (Expense)items.get(position);

                    // These fragments always show expense lines with view type 2.
                    if ((fragmentIdentifier == 55065) ||
                            (fragmentIdentifier == 55045) ||
                            (fragmentIdentifier == 55070) ||
                            (fragmentIdentifier == 55105) ||
                            (fragmentIdentifier == 55100) ||
                            (fragmentIdentifier == 55055))
                    {
                        return 2;
                    }
                    else if (fragmentIdentifier == 55115)
                    {
                        // In fragment 55115 only the first row gets type 7 and every later row gets type 8.
                        if (position == 0)
                        {
                            return 7;
                        }
                        else
                        {
                            return 8;
                        }
                    }
                    else if (fragmentIdentifier == 55120)
                    {
                        return 8;
                    }

                    // Any non-empty violation list gives type 3, whatever the warning state.
                    if ((line.violations != null) && (line.violations.size() != 0))
                    {
                        return 3;
                    }

                    // Type 3 here needs at least one warning, all of them ignorable; zero warnings fall
                    // through to the next test.
                    if (((fragmentIdentifier == 55005) ||
                              (fragmentIdentifier == 55095)) &&
                            (((Expense)items.get(position)).getWarningMessageCount() != 0) &&
                            (((Expense)items.get(position)).getWarningMessageCount() == ((Expense)items.get(position)).getIgnorableWarningMessageCount()))
                    {
                        return 3;
                    }
                    else if ((line.getCountZ() != 99999L) && ((line.isValidLine() == false) || (line.hasOverride() == true)) &&
                                      (line.isFlagged() == false) && (line.isPending() == false))
                    {
                        return 3;
                    }
                    return 2;
                }
                else if (items.get(position) instanceof ExpenseAttendee)
                {
                    if (((ExpenseAttendee)items.get(position)).isValid())
                    {
                        return 4;
                    }
                    else
                    {
                        return 9;
                    }
                }
                else if (items.get(position) instanceof NoOpExpense)
                {
                    return 5;
                }
                else if (items.get(position) instanceof ExpenseReport)
                {
                    return 6;
                }
                else if (items.get(position) instanceof LocationEntry)
                {
                    return 10;
                }
                else if (items.get(position) instanceof DffResponseData)
                {
                    return 11;
                }
                else if (items.get(position) instanceof ExpenseReference)
                {
                    return 13;
                }
                // Item classes not listed above fall back to type 0, the same type as a non-line
                // separator.
                return 0;
            }

            class HeaderViewHolder extends RecyclerView.ViewHolder {
                private final CardView containerCard;
                private final TextView leftHeaderText;
                private final TextView rightHeaderText;

                public HeaderViewHolder(View view) {
                    super(view);
                    containerCard = (CardView) view.findViewById(R.id.layout_list_view_data_header_container_relative_layout);
                    leftHeaderText = (TextView) view.findViewById(R.id.layout_list_view_data_header_left_text_view);
                    rightHeaderText = (TextView) view.findViewById(R.id.layout_list_view_data_header_right_text_view);
                }
            }

            class SeparatorViewHolder extends RecyclerView.ViewHolder {
                private final View separatorView;

                public SeparatorViewHolder(View view) {
                    super(view);
                    separatorView = (View) view.findViewById(R.id.layout_list_view_data_row_separator_view);
                    // The color is set in code on every new holder, so the value in the separator
                    // layout is overridden.
                    separatorView.setBackgroundColor(ColorPalette.separatorGray);

                    DisplayMetrics display = FieldFactoryListFragment.this.getActivity()
                        .getResources().
                        getDisplayMetrics();

                    Display mDisplay = FieldFactoryListFragment.this.getActivity().
                        getWindowManager().
                        getDefaultDisplay();

                    // The metrics object is refilled from the default display before widthPixels
                    // is read, so the width comes from the display, not from the values the
                    // resources held before.
                    mDisplay.getMetrics(display);

                    // The separator spans 90 percent of the display width, truncated to whole
                    // pixels. For example, 1080 px gives 972, and 1081 px gives 972.9, which
                    // becomes 972.
                    int separatorViewWidth = (int) (
                        (double) display.widthPixels * 0.90);

                    // This changes the existing layout params in place, which does not trigger a
                    // new layout. The requestLayout call that follows is needed for the new width
                    // to show.
                    separatorView.getLayoutParams().width = separatorViewWidth;
                    separatorView.requestLayout();
                }
            }

            class FieldFactoryViewHolder extends RecyclerView.ViewHolder {
                private final LinearLayout leftLayout;
                private final LinearLayout rightLayout;
                private final ImageView leftImage;
                private final ImageView rightImage;
                private final ProgressBar leftProgress;
                private final TextView leftTopText;
                private final TextView leftBottomText;
                private final TextView rightTopText;
                private final TextView rightBottomText;
                /**
                 * primaryId and secondaryId both start at 0. A click before they are set sends
                 * "0EXM_PIPELINE_DELIMITER0EXM_PIPELINE_DELIMITERLIST_TOUCH_UP_ACTION".
                 */
                private long primaryId;
                private int secondaryId;

                public FieldFactoryViewHolder(View view) {
                    super(view);

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // EventData is primaryId, delimiter, secondaryId, delimiter, action.
                            // For example, primaryId 42 and secondaryId 3 give
                            // "42EXM_PIPELINE_DELIMITER3EXM_PIPELINE_DELIMITERLIST_TOUCH_UP_ACTION".
                            // The action is always the third segment for touch events.
                            Intent intent = new
                                Intent(
                                "expenses_field_factory_adapter_events")
                                .putExtra(
                                    "FieldIdentifier", fieldIdentifier)
                                .putExtra(
                                    "FragmentIdentifier", fragmentIdentifier)
                                .putExtra(
                                    "ParentFieldIdentifier", parentFieldIdentifier)
                                .putExtra(
                                    "ParentFragmentIdentifier", parentFragmentIdentifier)
                                .putExtra(
                                    "FieldFactoryIdentifier", fieldFactoryIdentifier)
                                .putExtra(
                                    "EventData",
                                    primaryId +
                                        "EXM_PIPELINE_DELIMITER" +
                                        secondaryId +
                                        "EXM_PIPELINE_DELIMITER" +
                                        "LIST_TOUCH_UP_ACTION");

                            // All holders use the same intent action. Receivers tell events apart
                            // only by the identifier extras and the EventData layout.
                            LocalBroadcastManager.getInstance(FieldFactoryListFragment.this.getActivity()).sendBroadcast(intent);
                        }
                    });

                    leftLayout = (LinearLayout) view.findViewById(R.id.field_factory_list_view_left_linear_layout);
                    rightLayout = (LinearLayout) view.findViewById(R.id.field_factory_list_view_right_linear_layout);
                    leftImage = (ImageView) view.findViewById(R.id.field_factory_list_view_left_image_view);
                    rightImage = (ImageView) view.findViewById(R.id.field_factory_list_view_right_image_view);
                    leftProgress = (ProgressBar) view.findViewById(R.id.field_factory_list_view_left_progress_bar);
                    leftTopText = (TextView) view.findViewById(R.id.field_factory_list_view_left_linear_layout_top_row_text);
                    // The size is in scaled pixels, so 16 grows or shrinks with the user's font
                    // size setting. Only the two top texts are set here; the bottom texts keep
                    // their layout size.
                    leftTopText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    leftBottomText = (TextView) view.findViewById(R.id.field_factory_list_view_left_linear_layout_bottom_row_text);
                    rightTopText = (TextView) view.findViewById(R.id.field_factory_list_view_right_linear_layout_top_row_text);
                    rightTopText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    rightBottomText = (TextView) view.findViewById(R.id.field_factory_list_view_right_linear_layout_bottom_row_text);
                }
            }

            class WarningFieldFactoryViewHolder extends RecyclerView.ViewHolder {
                private final CardView container;
                private final LinearLayout leftLayout;
                private final LinearLayout rightLayout;
                private final ImageView leftImage;
                private final ImageView rightImage;
                private final TextView leftTopText;
                private final TextView leftMiddleText;
                private final TextView leftBottomText;
                private final TextView rightTopText;
                private final TextView rightMiddleText;
                private long primaryId;
                private int secondaryId;

                public WarningFieldFactoryViewHolder(View view) {
                    super(view);

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same three-segment payload as the plain field factory row, so
                            // receivers cannot tell the warning variant from EventData alone.
                            Intent intent =
                                new Intent("expenses_field_factory_adapter_events").
                                putExtra("FieldIdentifier", fieldIdentifier).
                                putExtra("FragmentIdentifier", fragmentIdentifier).
                                putExtra("ParentFieldIdentifier", parentFieldIdentifier).
                                putExtra("ParentFragmentIdentifier", parentFragmentIdentifier).
                                putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier).
                                putExtra(
                                    "EventData",
                                    primaryId +
                                        "EXM_PIPELINE_DELIMITER" +
                                        secondaryId +
                                        "EXM_PIPELINE_DELIMITER" +
                                        "LIST_TOUCH_UP_ACTION");

                            LocalBroadcastManager.getInstance(FieldFactoryListFragment.this.getActivity()).sendBroadcast(intent);
                        }
                    });

                    container = (CardView) view.findViewById(R.id.field_factory_list_view_warning_variant_container_relative_layout);
                    leftLayout = (LinearLayout) view.findViewById(R.id.field_factory_list_view_warning_variant_left_linear_layout);
                    rightLayout = (LinearLayout) view.findViewById(R.id.field_factory_list_view_warning_variant_right_linear_layout);
                    leftImage = (ImageView) view.findViewById(R.id.field_factory_list_view_warning_variant_left_image_view);
                    rightImage = (ImageView) view.findViewById(R.id.field_factory_list_view_warning_variant_right_image_view);
                    leftTopText = (TextView) view.findViewById(R.id.field_factory_list_view_warning_variant_left_linear_layout_top_row_text);
                    leftMiddleText = (TextView) view.findViewById(R.id.field_factory_list_view_warning_variant_left_linear_layout_middle_row_text);
                    leftBottomText = (TextView) view.findViewById(R.id.field_factory_list_view_warning_variant_left_linear_layout_bottom_row_text);
                    rightTopText = (TextView) view.findViewById(R.id.field_factory_list_view_warning_variant_right_linear_layout_top_row_text);
                    rightMiddleText = (TextView) view.findViewById(R.id.field_factory_list_view_warning_variant_right_linear_layout_middle_row_text);
                }
            }

            class ReportViewHolder extends RecyclerView.ViewHolder {

                private final CardView warningContainer;
                private final LinearLayout leftLayout;
                private final View statusView;
                private final LinearLayout rightLayout;
                private final TextView leftTopText;
                private final TextView leftBottomText;
                private final TextView centerTopText;
                private final TextView centerBottomText;
                private final TextView rightTopText;
                private final TextView rightBottomText;
                private long primaryId;
                private int secondaryId;
                /**
                 * The report key is added to EventData only under the condition checked in the
                 * click handler.
                 */
                private String reportKey;

                public ReportViewHolder(View view) {
                    super(view);

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The identifier extras are added first and EventData separately,
                            // because its layout depends on the condition below.
                            Intent intent =
                                new Intent("expenses_field_factory_adapter_events").
                                    putExtra("FieldIdentifier", fieldIdentifier).
                                    putExtra("FragmentIdentifier", fragmentIdentifier).
                                    putExtra("ParentFieldIdentifier", parentFieldIdentifier).
                                    putExtra("ParentFragmentIdentifier", parentFragmentIdentifier).
                                    putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                            // Only here can EventData carry a fourth segment. When
                            // fragmentIdentifier is 55050 and ExpenseUtils.hasSuffix(reportKey) is
                            // true, the report key follows the action after another delimiter.
                            // Otherwise the usual three segments are sent, so a receiver that
                            // splits on the delimiter must accept both three and four parts.
                            if(fragmentIdentifier == 55050 && ExpenseUtils.hasSuffix(reportKey)){
                                intent.putExtra("EventData",
                                    primaryId +
                                    "EXM_PIPELINE_DELIMITER" +
                                    secondaryId +
                                    "EXM_PIPELINE_DELIMITER" +
                                    "LIST_TOUCH_UP_ACTION" +
                                    "EXM_PIPELINE_DELIMITER" +
                                    reportKey);
                            }else{
                                intent.putExtra("EventData",
                                    primaryId +
                                    "EXM_PIPELINE_DELIMITER" +
                                    secondaryId +
                                    "EXM_PIPELINE_DELIMITER" +
                                    "LIST_TOUCH_UP_ACTION");
                            }


                            LocalBroadcastManager.getInstance(FieldFactoryListFragment.this.getActivity()).sendBroadcast(intent);
                        }
                    });

                    warningContainer = view.findViewById(R.id.field_factory_list_view_warning_variant_container_relative_layout);
                    leftLayout = view.findViewById(R.id.field_factory_report_list_view_left_linear_layout);
                    statusView = view.findViewById(R.id.tv_report_status);
                    rightLayout = view.findViewById(R.id.field_factory_report_list_view_right_linear_layout);
                    leftTopText = view.findViewById(R.id.field_factory_report_list_view_left_linear_layout_top_row_text);
                    leftBottomText = view.findViewById(R.id.field_factory_report_list_view_left_linear_layout_bottom_row_text);
                    centerTopText = view.findViewById(R.id.field_factory_report_list_view_center_linear_layout_top_row_text);
                    centerBottomText = view.findViewById(R.id.field_factory_report_list_view_center_linear_layout_bottom_row_text);
                    rightTopText = view.findViewById(R.id.field_factory_report_list_view_right_linear_layout_top_row_text);
                    rightBottomText = view.findViewById(R.id.field_factory_report_list_view_right_linear_layout_bottom_row_text);
                }
            }

            class AttendeeViewHolder extends RecyclerView.ViewHolder {
                private final TextView topText;
                private final EditText amountEdit;
                private long attendeeId;

                public AttendeeViewHolder(View view) {
                    super(view);

                    topText = (TextView) view.findViewById(R.id.layout_attendee_list_view_item_top_text_view);

                    // In this row only the top text reacts to clicks, which keeps taps on the
                    // amount field from sending a selection event. EventData is the attendee id
                    // alone as a decimal string, for example "7".
                    topText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent =
                                new Intent("expenses_field_factory_adapter_events").
                                putExtra("FieldIdentifier", fieldIdentifier).
                                putExtra("FragmentIdentifier", fragmentIdentifier).
                                putExtra("ParentFieldIdentifier", parentFieldIdentifier).
                                putExtra("ParentFragmentIdentifier", parentFragmentIdentifier).
                                putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier).
                                putExtra(
                                    "EventData",
                                    attendeeId + "" );

                            LocalBroadcastManager.getInstance(FieldFactoryListFragment.this.getActivity()).sendBroadcast(intent);
                        }
                    });

                    amountEdit = (EditText) view.findViewById(R.id.layout_attendee_list_view_item_top_amount);

                    Expense currentExpense = (Expense) FieldFactoryListFragment.this.getActivity().getIntent().getParcelableExtra("DetailViewControllerCapturedData");
                    // Amount edits are only reported outside fragment 55030
                    if(fragmentIdentifier != 55030) {
                        // The identifier check runs once, when the holder is constructed. A holder
                        // keeps or lacks these listeners for its whole life, even if
                        // fragmentIdentifier changes later.
                        amountEdit.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // Changes made while the field lacks focus, such as text set from
                                // code, send nothing. Only edits in the focused field are
                                // reported.
                                if (amountEdit.hasFocus()) {
                                    Logger.logMessage("FiedlFactoryAdapter", "ListViewAttendeeRecyclerViewHolder", "expenseAmountEditText");
                                    // For amount edits the action is the second segment and the
                                    // typed text is the third, unlike touch events where the
                                    // action comes last. For example, attendeeId 7 and text
                                    // "12.50" give
                                    // "7EXM_PIPELINE_DELIMITERLIST_AMOUNT_EDIT_ACTIONEXM_PIPELINE_DELIMITER12.50".
                                    // An empty field leaves nothing after the second delimiter.
                                    // One broadcast goes out per text change, so every keystroke
                                    // produces an event.
                                    Intent intent =
                                        new Intent("expenses_field_factory_adapter_events").
                                        putExtra("FieldIdentifier", fieldIdentifier).
                                        putExtra("FragmentIdentifier", fragmentIdentifier).
                                        putExtra("ParentFieldIdentifier", parentFieldIdentifier).
                                        putExtra("ParentFragmentIdentifier", parentFragmentIdentifier).
                                        putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier).
                                        putExtra(
                                            "EventData",
                                            attendeeId +
                                                "EXM_PIPELINE_DELIMITER" +
                                                "LIST_AMOUNT_EDIT_ACTION" +
                                                "EXM_PIPELINE_DELIMITER" +
                                                amountEdit.getText().toString());

                                    LocalBroadcastManager.getInstance(FieldFactoryListFragment.this.getActivity()).sendBroadcast(intent);
                                }
                            }
                        });

                        // Only a loss of focus is reported, never a gain. The payload is a fixed
                        // marker without the attendee id, so the receiver cannot tell from
                        // EventData which row lost focus.
                        amountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                if (!hasFocus) {
                                    Intent intent =
                                        new Intent("expenses_field_factory_adapter_events").
                                        putExtra("FieldIdentifier", fieldIdentifier).
                                        putExtra("FragmentIdentifier", fragmentIdentifier).
                                        putExtra("ParentFieldIdentifier", parentFieldIdentifier).
                                        putExtra("ParentFragmentIdentifier", parentFragmentIdentifier).
                                        putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier).
                                        putExtra(
                                            "EventData",
                                            "EXM_VALUE_EDIT_TEXT_LOST_FOCUS");

                                    LocalBroadcastManager.getInstance(FieldFactoryListFragment.this.getActivity()).sendBroadcast(intent);
                                }
                            }
                        });
                    }
                }
            }

            class AttendeeWithWarningViewHolder extends RecyclerView.ViewHolder {
                private final TextView leftText;
                private final TextView bottomText;
                private final EditText amountEdit;
                private long attendeeId;

                public AttendeeWithWarningViewHolder(View view) {
                    super(view);

                    leftText = (TextView) view.findViewById(R.id.layout_attendee_list_view_item_with_warning_left_text_view);

                    // Unlike the plain attendee row, the whole item view is clickable here. The
                    // payload is still just the attendee id as text.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent =
                                new Intent("expenses_field_factory_adapter_events").
                                putExtra("FieldIdentifier", fieldIdentifier).
                                putExtra("FragmentIdentifier", fragmentIdentifier).
                                putExtra("ParentFieldIdentifier", parentFieldIdentifier).
                                putExtra("ParentFragmentIdentifier", parentFragmentIdentifier).
                                putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier).
                                putExtra(
                                    "EventData",
                                    attendeeId + "" );

                            LocalBroadcastManager.getInstance(FieldFactoryListFragment.this.getActivity()).sendBroadcast(intent);
                        }
                    });

                    bottomText = (TextView) view.findViewById(R.id.layout_attendee_list_view_item_with_warning_bottom_linear_layout_bottom_row_text);
                    amountEdit = (EditText) view.findViewById(R.id.layout_attendee_list_view_item_with_warning_left_amount);

                    Expense currentExpense = (Expense) FieldFactoryListFragment.this.getActivity().getIntent().getParcelableExtra("DetailViewControllerCapturedData");
                    // Amount edits are only reported outside fragment 55030
                    if(fragmentIdentifier != 55030) {
                        amountEdit.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // Same rule as the plain attendee row: only edits made while this
                                // field has focus are broadcast, one event per text change.
                                if (amountEdit.hasFocus()) {
                                    Logger.logMessage("FiedlFactoryAdapter", "ListViewAttendeeWithWarningRecyclerViewHolder", "expenseAmountEditText");
                                    // Payload layout matches the plain attendee row, with attendee
                                    // id, the edit action and then the current text. A receiver
                                    // can handle both row types with one parser.
                                    Intent intent =
                                        new Intent("expenses_field_factory_adapter_events").
                                        putExtra("FieldIdentifier", fieldIdentifier).
                                        putExtra("FragmentIdentifier", fragmentIdentifier).
                                        putExtra("ParentFieldIdentifier", parentFieldIdentifier).
                                        putExtra("ParentFragmentIdentifier", parentFragmentIdentifier).
                                        putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier).
                                        putExtra(
                                            "EventData",
                                            attendeeId +
                                                "EXM_PIPELINE_DELIMITER" +
                                                "LIST_AMOUNT_EDIT_ACTION" +
                                                "EXM_PIPELINE_DELIMITER" +
                                                amountEdit.getText().toString());

                                    LocalBroadcastManager.getInstance(FieldFactoryListFragment.this.getActivity()).sendBroadcast(intent);
                                }
                            }
                        });

                        // Fires only when focus is lost and sends the same fixed marker as the
                        // plain attendee row, without any id.
                        amountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                if (!hasFocus) {
                                    Intent intent =
                                        new Intent("expenses_field_factory_adapter_events").
                                        putExtra("FieldIdentifier", fieldIdentifier).
                                        putExtra("FragmentIdentifier", fragmentIdentifier).
                                        putExtra("ParentFieldIdentifier", parentFieldIdentifier).
                                        putExtra("ParentFragmentIdentifier", parentFragmentIdentifier).
                                        putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier).
                                        putExtra(
                                            "EventData",
                                            "EXM_VALUE_EDIT_TEXT_LOST_FOCUS");

                                    LocalBroadcastManager.getInstance(FieldFactoryListFragment.this.getActivity()).sendBroadcast(intent);
                                }
                            }
                        });
                    }
                }
            }

            class ContactItemViewHolder extends RecyclerView.ViewHolder {
                private final TextView text;
                private long contactId;

                public ContactItemViewHolder(View view) {
                    super(view);

                    text = (TextView) view.findViewById(R.id.layout_contact_list_view_item_text_view);

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // EventData is only the contact id in decimal. A contactId of 0 is
                            // sent as "0" if it was never assigned.
                            Intent intent =
                                new Intent("expenses_field_factory_adapter_events").
                                putExtra("FieldIdentifier", fieldIdentifier).
                                putExtra("FragmentIdentifier", fragmentIdentifier).
                                putExtra("ParentFieldIdentifier", parentFieldIdentifier).
                                putExtra("ParentFragmentIdentifier", parentFragmentIdentifier).
                                putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier).
                                putExtra(
                                    "EventData",
                                    contactId + "" );

                            LocalBroadcastManager.getInstance(FieldFactoryListFragment.this.getActivity()).sendBroadcast(intent);
                        }
                    });
                }
            }

            class ApprovalNoteViewHolder extends RecyclerView.ViewHolder {
                private final TextView topLeftText;
                private final TextView topRightText;
                private final TextView bottomText;

                public ApprovalNoteViewHolder(View view) {
                    super(view);

                    topLeftText = (TextView) view.findViewById(R.id.layout_approval_note_list_top_left_text_view);
                    topRightText = (TextView) view.findViewById(R.id.layout_approval_note_list_top_right_text_view);
                    bottomText = (TextView) view.findViewById(R.id.layout_approval_note_list_bottom_text_view);
                }
            }

            /**
             * View holders are chosen by view type alone. The mapping is 0 header, 1 separator, 2
             * field factory row, 3 warning row, 4 attendee, 5 contact, 6 report, 7 itemized
             * header, 8 itemized line, 9 attendee with warning, 10 location, 11 value set item and
             * 13 approval note. Any other type, 12 among them, returns null, so the type codes
             * produced for items must stay inside this set.
             */
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

                // View holders are not selected on a position basis but on a view type basis
                if(viewType == 0) {
                    // attachToRoot is false because RecyclerView adds the item view to the parent
                    // itself. Attaching here as well would add it twice.
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_list_view_data_header, parent, false);
                    HeaderViewHolder holder = new HeaderViewHolder(view);
                    return holder;

                }else if(viewType == 1) {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_list_view_data_row_separator, parent, false);
                    SeparatorViewHolder holder = new SeparatorViewHolder(view);
                    return holder;

                } else if(viewType == 2) {
                    // Types 2, 3, 6, 7 and 8 inflate through the fragment's inflater field, while
                    // the rest use the parent's context. That field must be set before any of
                    // these five types is created.
                    View view = inflater.inflate(R.layout.layout_field_factory_list_view_style, parent, false);
                    FieldFactoryViewHolder holder = new FieldFactoryViewHolder(view);
                    return holder;

                } else if(viewType == 3) {
                    View view = inflater.inflate(R.layout.layout_field_factory_list_view_warning_variant_style, parent, false);
                    WarningFieldFactoryViewHolder holder = new WarningFieldFactoryViewHolder(view);
                    return holder;

                } else if(viewType == 4) {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_attendee_list_view_item, parent, false);
                    AttendeeViewHolder holder = new AttendeeViewHolder(view);
                    return holder;

                } else if(viewType == 9) {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_attendee_list_view_item_with_warning, parent, false);
                    AttendeeWithWarningViewHolder holder = new AttendeeWithWarningViewHolder(view);
                    return holder;

                } else if(viewType == 5) {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_contact_list_view_item, parent, false);
                    ContactItemViewHolder holder = new ContactItemViewHolder(view);
                    return holder;

                } else if(viewType == 6) {
                    View view = inflater.inflate(R.layout.layout_field_factory_report_list_view_style, parent, false);
                    ReportViewHolder holder = new ReportViewHolder(view);
                    return holder;

                } else if(viewType == 7) {
                    View view = inflater.inflate(R.layout.layout_itemize_expenses_header_details, parent, false);
                    ItemizedExpenseHeaderViewHolder holder = new ItemizedExpenseHeaderViewHolder(view);
                    return holder;

                } else if(viewType == 8) {
                    View view = inflater.inflate(R.layout.layout_itemize_expenses_line_details, parent, false);
                    ItemizedExpenseLineViewHolder holder = new ItemizedExpenseLineViewHolder(view);
                    return holder;

                } else if(viewType == 10) {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_location_list_view_item, parent, false);
                    LocationItemViewHolder holder = new LocationItemViewHolder(view);
                    return holder;

                } else if(viewType == 11) {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_dff_valueset_value_list_view_item, parent, false);
                    ValueSetItemViewHolder holder = new ValueSetItemViewHolder(view);
                    return holder;

                } else if(viewType == 13) {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_approval_note_list_view_item, parent, false);
                    ApprovalNoteViewHolder holder = new ApprovalNoteViewHolder(view);
                    return holder;

                } else {
                    return null;

                }


            }


            /**
             * The header row's only interactive part is the forward arrow.
             */
            class ItemizedExpenseHeaderViewHolder extends RecyclerView.ViewHolder {
                private final RelativeLayout mRelativeLayout;
                private final LinearLayout headerRightLayout;
                private final LinearLayout headerLeftLayout;
                private final TextView firstChildTextView;
                private final TextView secondChildTextView;
                private final TextView thirdChildTextView;
                private final TextView firstTextView;
                private final TextView secondTextView;
                private final TextView thirdTextView;
                private final ImageView goForwardArrowImageView;
                /**
                 * These fields are read when the arrow is clicked, not when the holder is built,
                 * so they must be set on each bind before the user can tap.
                 */
                private int itemIndex;
                private long itemId;

                public ItemizedExpenseHeaderViewHolder(View v) {
                    super(v);

                    mRelativeLayout = (RelativeLayout) v.findViewById(R.id.field_factory_itemize_expenses_header_details_relative_layout);
                    headerLeftLayout = (LinearLayout) v.findViewById(R.id.itemize_expenses_header_details_left_linear_layout);
                    headerRightLayout = (LinearLayout) v.findViewById(R.id.itemize_expenses_header_details_right_linear_layout);
                    firstChildTextView = (TextView) v.findViewById(R.id.itemize_expenses_header_details_left_linear_layout_top_label);
                    secondChildTextView = (TextView) v.findViewById(R.id.itemize_expenses_header_details_left_linear_layout_middle_label);
                    thirdChildTextView = (TextView) v.findViewById(R.id.itemize_expenses_header_details_left_linear_layout_bottom_label);
                    firstTextView = (TextView) v.findViewById(R.id.value_amount);
                    secondTextView = (TextView) v.findViewById(R.id.value_itemized);
                    thirdTextView = (TextView) v.findViewById(R.id.value_balance);
                    goForwardArrowImageView = (ImageView) v.findViewById(R.id.itemize_expenses_header_details_right_linear_layout_imageview);

                    goForwardArrowImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent("expenses_field_factory_adapter_events");

                            intent.putExtra("FieldIdentifier", fieldIdentifier);
                            intent.putExtra("FragmentIdentifier", fragmentIdentifier);
                            intent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                            intent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                            intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                            // EventData is the item id, the item index and the action tag, joined
                            // by the delimiter token. The action tag follows the last delimiter
                            // with no separator of its own.
                            intent.putExtra("EventData", itemId + "EXM_PIPELINE_DELIMITER" + itemIndex + "EXM_PIPELINE_DELIMITERLIST_TOUCH_UP_ACTION");
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);


                        }

                    });
                }


            }

            /**
             * Each line holder sends its own line id and position with its events. Those must be
             * kept current on bind, because recycled holders keep the values from their previous
             * row.
             */
            class ItemizedExpenseLineViewHolder extends RecyclerView.ViewHolder {
                private final LinearLayout leftLayout;
                private final LinearLayout middleLayout;
                private final TextView topTextView;
                private final TextView dateView;
                private final EditText amountEdit;
                private final ImageView chevronView;
                private final TextView itemMessageView;
                private int linePosition;
                private long lineId;
                /**
                 * The chosen date is kept per holder and overwritten each time a date is set.
                 */
                private String selectedDate = null;

                public ItemizedExpenseLineViewHolder(View v) {
                    super(v);

                    leftLayout = (LinearLayout) v.findViewById(R.id.field_factory_itemize_expenses_line_left_linear_layout);
                    middleLayout = (LinearLayout) v.findViewById(R.id.field_factory_itemize_expenses_line_middle_linear_layout);
                    topTextView = (TextView) v.findViewById(R.id.field_factory_itemize_expenses_line_left_linear_layout_top_text_view);

                    topTextView.setOnClickListener(new View.OnClickListener() {
                                                       @Override
                                                       public void onClick(View view) {
                                                           Intent intent = new Intent("expenses_field_factory_adapter_events");

                                                           intent.putExtra("FieldIdentifier", fieldIdentifier);
                                                           intent.putExtra("FragmentIdentifier", fragmentIdentifier);
                                                           intent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                                           intent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                                           intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                                           intent.putExtra("EventData", lineId + "EXM_PIPELINE_DELIMITER" + linePosition + "EXM_PIPELINE_DELIMITERLIST_PICKER_ACTION");
                                                           LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                                                       }

                                                   }

                    );


                    dateView = (TextView) v.findViewById(R.id.field_factory_itemize_expenses_line_left_linear_layout_bottom_text_view);

                    dateView.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {

                                                        // Missing settings or a missing restriction become
                                                        // "0", which leaves the picker without a max date.
                                                        // This parse runs outside the try below, so a
                                                        // non-numeric restriction string throws out of
                                                        // onClick instead of being logged.
                                                        float maxDateRestriction = Float.parseFloat((ExpenseValidator.getFirstProfile() != null && ExpenseValidator.getFirstProfile().getDateRestriction() != null) ? ExpenseValidator.getFirstProfile().getDateRestriction() : "0");


                                                        // -1 marks a part that could not be read from the
                                                        // shown text. Each such part is filled from the
                                                        // current date below, so a partly parsed text mixes
                                                        // its own values with today's.
                                                        int transactionYear = -1, transactionMonth = -1, transactionDay = -1, transactionHour = -1, transactionMinute = -1;
                                                        try {

                                                            if (dateView.getText() != null) {

                                                                // The shown text is "dd-MMM-yyyy", optionally followed by a time part
                                                                String[] dateTimeArray = dateView.getText().toString().split(" ");


                                                                if (dateTimeArray.length > 0) {
                                                                    String dateString = dateTimeArray[0];
                                                                    if (dateString != null) {
                                                                        String[] dateArray = dateString.split("-");
                                                                        // Only a "day-Mon-year" text with exactly three
                                                                        // parts is read. For "07-Mar-…" the day is 7 and the
                                                                        // month index is 2.
                                                                        if (dateArray.length == 3) {

                                                                            // The day is parsed before the year. If the year
                                                                            // fails with NumberFormatException, the day keeps
                                                                            // its parsed value and the year falls back to today.
                                                                            transactionDay = Integer.parseInt(dateArray[0]);

                                                                            transactionYear = Integer.parseInt(dateArray[2]);


                                                                            // The months are zero-based to match Calendar and
                                                                            // the DatePickerDialog month argument. Only these
                                                                            // case-sensitive English abbreviations are
                                                                            // recognised; any other text leaves the month at -1,
                                                                            // so the current month is used.
                                                                            if ("Jan".equals(dateArray[1])) {
                                                                                transactionMonth = 0;

                                                                            } else if ("Feb".equals(dateArray[1])) {

                                                                                transactionMonth = 1;
                                                                            } else if ("Mar".equals(dateArray[1])) {

                                                                                transactionMonth = 2;
                                                                            } else if ("Apr".equals(dateArray[1])) {

                                                                                transactionMonth = 3;
                                                                            } else if ("May".equals(dateArray[1])) {

                                                                                transactionMonth = 4;
                                                                            } else if ("Jun".equals(dateArray[1])) {

                                                                                transactionMonth = 5;
                                                                            } else if ("Jul".equals(dateArray[1])) {

                                                                                transactionMonth = 6;
                                                                            } else if ("Aug".equals(dateArray[1])) {

                                                                                transactionMonth = 7;
                                                                            } else if ("Sep".equals(dateArray[1])) {

                                                                                transactionMonth = 8;
                                                                            } else if ("Oct".equals(dateArray[1])) {

                                                                                transactionMonth = 9;
                                                                            } else if ("Nov".equals(dateArray[1])) {

                                                                                transactionMonth = 10;
                                                                            } else if ("Dec".equals(dateArray[1])) {

                                                                                transactionMonth = 11;
                                                                            }
                                                                        }

                                                                    }

                                                                    // A time part is looked at only when the text has
                                                                    // exactly two space-separated tokens.
                                                                    if (dateTimeArray.length == 2) {
                                                                        String time = dateTimeArray[1];
                                                                        if (time != null) {
                                                                            String[] timeArray = time.split("");
                                                                            if (timeArray.length == 2) {
                                                                                transactionHour = Integer.parseInt(timeArray[0]);
                                                                                transactionMinute = Integer.parseInt(timeArray[1]);
                                                                            }
                                                                        }

                                                                    }
                                                                }
                                                            }


                                                        } catch (Exception e) {
                                                            Logger.logException("FieldFactoryAdapter", "valueEditTextField - setOnClickListener", e);
                                                        }

                                                        // Any part still at -1 is taken from the current
                                                        // date and time.
                                                        Calendar mCalendar = Calendar.getInstance();

                                                        if (transactionYear == -1) {
                                                            transactionYear = mCalendar.get(Calendar.YEAR);
                                                        }

                                                        if (transactionMonth == -1) {
                                                            transactionMonth = mCalendar.get(Calendar.MONTH);
                                                        }

                                                        if (transactionDay == -1) {
                                                            transactionDay = mCalendar.get(Calendar.DATE);
                                                        }

                                                        if (transactionHour == -1) {
                                                            transactionHour = mCalendar.get(Calendar.HOUR_OF_DAY);
                                                        }

                                                        if (transactionMinute == -1) {
                                                            transactionMinute = mCalendar.get(Calendar.MINUTE);
                                                        }

                                                        // Only year, month and day seed the dialog. The
                                                        // month must stay zero-based here.
                                                        DatePickerDialog dp = new DatePickerDialog(
                                                                getActivity(),
                                                                new DatePickerDialog.OnDateSetListener() {

                                                                    @Override
                                                                    public void onDateSet(DatePicker view,
                                                                                          int selectedYear,
                                                                                          int selectedMonth, int selectedDay) {


                                                                        String day = "";
                                                                        if (selectedDay < 10) day = "0";
                                                                        day += "" + selectedDay;
                                                                        // The day is zero-padded but the month is not: day 7
                                                                        // with selectedMonth 2 gives "07-3-" followed by the
                                                                        // year. onDateSet's month is zero-based, hence the
                                                                        // +1.
                                                                        selectedDate = day + "-" + ((selectedMonth + 1) + "") + "-" + selectedYear;

                                                                        SimpleDateFormat oldFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                                                                        SimpleDateFormat newFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());


                                                                        if (selectedDate == null || "null".equals(selectedDate) || selectedDate.contains("null")) {
                                                                            // nothing to reformat
                                                                        } else if (selectedDate.length() < 1) {
                                                                            // nothing to reformat
                                                                        } else {
                                                                            try {
                                                                                // Parsing with "dd-MM-yyyy" accepts the unpadded
                                                                                // month. Reformatting with "dd-MMM-yyyy" turns
                                                                                // "07-3-…" into "07-Mar-…" when the default locale
                                                                                // uses English month abbreviations.
                                                                                Date oldDate = oldFormat.parse(selectedDate);
                                                                                if (oldDate != null) {
                                                                                    String newDateString = newFormat.format(oldDate);
                                                                                    selectedDate = newDateString;
                                                                                }
                                                                            } catch (Exception e) {
                                                                                // If reparsing fails, today's date is used, so the
                                                                                // view and the event never carry the intermediate
                                                                                // numeric form.
                                                                                Date newDate = new Date();
                                                                                selectedDate = newFormat.format(newDate);
                                                                                if (selectedDate == null) {
                                                                                    selectedDate = "";
                                                                                }
                                                                                Logger.logException("Utils", "DatePickerDialog.OnDateSetListener", e);
                                                                            }
                                                                        }


                                                                        // The text is written back in the "dd-MMM-yyyy"
                                                                        // form, the same form the click handler parses when
                                                                        // the picker is opened again.
                                                                        dateView.setText(selectedDate);

                                                                        Intent intent = new Intent("expenses_field_factory_adapter_events");

                                                                        intent.putExtra("FieldIdentifier", fieldIdentifier);
                                                                        intent.putExtra("FragmentIdentifier", fragmentIdentifier);
                                                                        intent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                                                        intent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                                                        intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                                                        // EventData for a chosen date has four fields joined
                                                                        // by the delimiter token: the line id, the position,
                                                                        // the action tag and the date. With lineId 12 and
                                                                        // position 3 it starts
                                                                        // "12EXM_PIPELINE_DELIMITER3EXM_PIPELINE_DELIMITERLIST_DATE_ACTION…".
                                                                        // The action tag runs straight into the next
                                                                        // delimiter, so splitting on the token keeps the
                                                                        // fields apart.
                                                                        intent.putExtra("EventData", lineId + "EXM_PIPELINE_DELIMITER" + linePosition + "EXM_PIPELINE_DELIMITERLIST_DATE_ACTIONEXM_PIPELINE_DELIMITER" + selectedDate);
                                                                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);


                                                                    }
                                                                }, transactionYear, transactionMonth, transactionDay);

                                                        // Future dates are blocked when the restriction setting asks for it
                                                        if (maxDateRestriction > 0 && ExpenseValidator.isFutureExpenseAllowed()) {
                                                            // A max date of now stops days after today from
                                                            // being picked. Both the positive setting and the
                                                            // enabled flag are required, and a restriction of 0
                                                            // leaves every date open.
                                                            dp.getDatePicker().setMaxDate(System.currentTimeMillis());
                                                        }


                                                        dp.show();
                                                    }
                                                }

                    );

                    // onTouch runs for every MotionEvent of a gesture (down, any moves, up), so
                    // this event and the keyboard change can happen several times per tap.
                    dateView.setOnTouchListener(new View.OnTouchListener() {
                                                    @Override
                                                    public boolean onTouch(View view, MotionEvent event) {

                                                        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                                                        Intent intent = new Intent("expenses_field_factory_adapter_events");

                                                        intent.putExtra("FieldIdentifier", fieldIdentifier);
                                                        intent.putExtra("FragmentIdentifier", fragmentIdentifier);
                                                        intent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                                        intent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                                        intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                                        // Unlike the date-set event, this EventData carries
                                                        // only the line id and the action tag, with no
                                                        // position.
                                                        intent.putExtra("EventData", lineId + "EXM_PIPELINE_DELIMITERLIST_DATE_ACTION");
                                                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

                                                        // Returning false leaves the touch unconsumed, so
                                                        // the view's own handling, including the click
                                                        // listener that opens the picker, still runs.
                                                        return false;
                                                    }
                                                }

                    );


                    amountEdit = (EditText) v.findViewById(R.id.field_factory_itemize_expenses_line_middle_linear_layout_edit_text);

                    amountEdit.setOnClickListener(new View.OnClickListener() {
                                                      @Override
                                                      public void onClick(View view) {

                                                          Intent intent = new Intent("expenses_field_factory_adapter_events");

                                                          intent.putExtra("FieldIdentifier", fieldIdentifier);
                                                          intent.putExtra("FragmentIdentifier", fragmentIdentifier);
                                                          intent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                                          intent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                                          intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);

                                                      }
                                                  }

                    );

                    amountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {

                            // The event is sent only when focus leaves the field. Its EventData is
                            // a fixed marker with no line id or position, so only the identifier
                            // extras tell receivers which field it came from.
                            if (!hasFocus) {
                                Intent intent = new Intent("expenses_field_factory_adapter_events");

                                intent.putExtra("FieldIdentifier", fieldIdentifier);
                                intent.putExtra("FragmentIdentifier", fragmentIdentifier);
                                intent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                intent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                intent.putExtra("EventData", "EXM_VALUE_EDIT_TEXT_LOST_FOCUS");

                                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

                            }
                        }
                    });

                    amountEdit.setOnTouchListener(new View.OnTouchListener() {
                                                      @Override
                                                      public boolean onTouch(View view, MotionEvent event) {


                                                          // The soft keyboard is forced visible here, while
                                                          // touching the date view forces it hidden. This
                                                          // intent carries no EventData, only the identifiers.
                                                          getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

                                                          Intent intent = new Intent("expenses_field_factory_adapter_events");

                                                          intent.putExtra("FieldIdentifier", fieldIdentifier);
                                                          intent.putExtra("FragmentIdentifier", fragmentIdentifier);
                                                          intent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                                          intent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                                          intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                                          LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                                                          // Not consuming the touch lets the EditText still
                                                          // take focus and place the cursor.
                                                          return false;
                                                      }

                                                  }

                    );

                    amountEdit.addTextChangedListener(new TextWatcher() {
                                                          @Override
                                                          public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                                                          }

                                                          @Override
                                                          public void onTextChanged(CharSequence charSequence, int i, int before, int count) {

                                                          }

                                                          // This fires after every change to the text,
                                                          // including any programmatic setText on amountEdit,
                                                          // so one event is sent per keystroke.
                                                          @Override
                                                          public void afterTextChanged(Editable editable) {
                                                              Logger.logMessage("FiedlFactoryAdapter", "ListViewItemizedExpenseLineRecyclerViewHolder", "expenseAmountEditText");
                                                              Intent intent = new Intent("expenses_field_factory_adapter_events");

                                                              intent.putExtra("FieldIdentifier", fieldIdentifier);
                                                              intent.putExtra("FragmentIdentifier", fragmentIdentifier);
                                                              intent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                                              intent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                                              intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                                              // The amount is sent as raw text, so it may be empty
                                                              // or partly typed. With lineId 12 and position 3,
                                                              // EventData is
                                                              // "12EXM_PIPELINE_DELIMITER3EXM_PIPELINE_DELIMITERLIST_AMOUNT_EDIT_ACTIONEXM_PIPELINE_DELIMITER"
                                                              // followed by the text.
                                                              intent.putExtra("EventData", lineId + "EXM_PIPELINE_DELIMITER" + linePosition + "EXM_PIPELINE_DELIMITERLIST_AMOUNT_EDIT_ACTIONEXM_PIPELINE_DELIMITER" + amountEdit.getText().toString());
                                                              LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

                                                          }

                                                      }

                    );


                    amountEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

                            // The Done key sends the same marker as losing focus, so receivers
                            // handle both the same way.
                            if (actionId == EditorInfo.IME_ACTION_DONE) {


                                Intent intent = new Intent("expenses_field_factory_adapter_events");

                                intent.putExtra("FieldIdentifier", fieldIdentifier);
                                intent.putExtra("FragmentIdentifier", fragmentIdentifier);
                                intent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                intent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                intent.putExtra("EventData", "EXM_VALUE_EDIT_TEXT_LOST_FOCUS");

                                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                            }

                            // Returning false lets the default Done handling, such as closing the
                            // keyboard, still take place.
                            return false;
                        }

                    });

                    chevronView = (ImageView) v.findViewById(R.id.field_factory_itemize_expenses_line_right_linear_layout_forward_chevron);

                    chevronView.setOnClickListener(new View.OnClickListener() {
                                                       @Override
                                                       public void onClick(View view) {
                                                           Intent intent = new Intent("expenses_field_factory_adapter_events");

                                                           intent.putExtra("FieldIdentifier", fieldIdentifier);
                                                           intent.putExtra("FragmentIdentifier", fragmentIdentifier);
                                                           intent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                                           intent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                                           intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                                           intent.putExtra("EventData", lineId + "EXM_PIPELINE_DELIMITER" + linePosition + "EXM_PIPELINE_DELIMITERFORWARD_CHEVRON_CLICK_ACTION");
                                                           LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                                                       }
                                                   }

                    );


                    // The message view has no listener and sends no events.
                    itemMessageView = (TextView) v.findViewById(R.id.field_factory_itemize_expenses_item_message);


                }


            }

            /**
             * Both text views send the same event, so a tap anywhere on the row selects the
             * location.
             */
            class LocationItemViewHolder extends RecyclerView.ViewHolder {

                private long locationId;

                private final TextView topTextView;
                private final TextView bottomTextView;

                public LocationItemViewHolder(View v) {
                    super(v);

                    topTextView = (TextView) v.findViewById(R.id.layout_location_list_view_item_top_text_view);
                    topTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent("expenses_field_factory_adapter_events");

                            intent.putExtra("FieldIdentifier", fieldIdentifier);
                            intent.putExtra("FragmentIdentifier", fragmentIdentifier);
                            intent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                            intent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                            intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                            // EventData is locationId halved with integer division, so 14 and 15
                            // both send "7".
                            intent.putExtra("EventData", "" + locationId / 2L);
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

                        }
                    });

                    bottomTextView = (TextView) v.findViewById(R.id.layout_location_list_view_item_bottom_text_view);
                    bottomTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent("expenses_field_factory_adapter_events");

                            intent.putExtra("FieldIdentifier", fieldIdentifier);
                            intent.putExtra("FragmentIdentifier", fragmentIdentifier);
                            intent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                            intent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                            intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                            intent.putExtra("EventData", "" + locationId / 2L);
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

                        }
                    });
                }

            }

            /**
             * The value row sends the halved id followed by the touch-up action tag.
             */
            class ValueSetItemViewHolder extends RecyclerView.ViewHolder {

                private long valueId;

                private final TextView leftTextView;

                public ValueSetItemViewHolder(View v) {
                    super(v);


                    leftTextView = (TextView) v.findViewById(R.id.layout_dff_valueset_value_list_view_item_left_text_view);
                    leftTextView.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            Intent intent = new Intent("expenses_field_factory_adapter_events");

                                                            intent.putExtra("FieldIdentifier", fieldIdentifier);
                                                            intent.putExtra("FragmentIdentifier", fragmentIdentifier);
                                                            intent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                                            intent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                                            intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                                            // The division binds tighter than +, so it happens
                                                            // before concatenation. A valueId of 9 sends
                                                            // "4EXM_PIPELINE_DELIMITERLIST_TOUCH_UP_ACTION".
                                                            intent.putExtra("EventData", valueId / 2L + "EXM_PIPELINE_DELIMITERLIST_TOUCH_UP_ACTION");
                                                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

                                                        }
                                                    }

                    );
                }


            }
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ArrayList<DataObject> listItems = FieldFactoryListFragment.this.items;

                // The server version of the first settings record decides which status and warning texts are shown.
                ExpenseProfile settings = ExpenseRepository.getInstance().getExpenseProfile();
                float serverVersion;
                // A serverVersion of 0 skips both the "> 0" and "< 0" branches below, so several
                // status and warning texts are decided by its sign alone.
                if (settings != null) {
                    // Float.valueOf throws NumberFormatException for a non-numeric version string;
                    // a null settings record or a null version counts as "0". An empty settings
                    // list also gives 0.
                    serverVersion = Float.valueOf(settings != null && settings.getServerVersion() != null ? settings.getServerVersion() : "0");
                } else {
                    serverVersion = 0.0F;
                }

                if (holder instanceof FieldFactoryViewHolder) {
                    FieldFactoryViewHolder lineHolder = (FieldFactoryViewHolder) holder;
                    Expense expense = (Expense) listItems.get(position);
                    lineHolder.primaryId = expense.getCountX();
                    lineHolder.secondaryId = position;
                    if (expense.isPersonal()) {
                        lineHolder.leftTopText.setText(getActivity().getResources()
                                .getString(R.string.generic_label_personal_expense));
                    } else {
                        String typeName = expense.getExpenseTypeName();
                        lineHolder.leftTopText.setText(typeName);
                        // Expense type names over 30 characters drop to 13sp so they fit the left
                        // column.
                        if (typeName != null && !typeName.isEmpty() && typeName.length() > 30) {
                            lineHolder.leftTopText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0F);
                        }
                    }
                    int primaryTextColor = ColorPalette.primaryTextColor;
                    lineHolder.leftTopText.setTextColor(primaryTextColor);
                    // The merchant is shown only for expenses with status id 0.
                    if (expense.getStatusId() == 0L) {
                        lineHolder.leftBottomText.setText(expense.getMerchantName());
                    } else {
                        lineHolder.leftBottomText.setText("");
                    }
                    int secondaryTextColor = ColorPalette.secondaryTextColor;
                    lineHolder.leftBottomText.setTextColor(secondaryTextColor);
                    double netAmount = expense.getReceiptAmount() - expense.getCalcPersonalReceiptAmount();
                    // Itemization children (non-zero parent id) show their full receipt amount;
                    // other lines show the amount net of the personal part. Example: receipt
                    // 100.00 with 30.00 personal shows 70.00, or 100.00 for a child.
                    double amount = expense.getParentId() != 0L ? expense.getReceiptAmount() : netAmount;
                    // Personal expenses show the transaction amount instead of the net or receipt
                    // amount.
                    String amountText = CurrencyUtils.formatAmountWithCode(expense.isPersonal() ? expense.getTransactionAmount() : amount,
                            expense.getReceiptCurrencyCode());
                    if ("MILEAGE".equals(expense.getExpenseCategory())) {
                        amountText = MileageUtils.getDistanceText(expense) + " " + expense.getDistanceUnit();
                    }
                    lineHolder.rightTopText.setText(amountText);
                    lineHolder.rightTopText.setTextColor(primaryTextColor);
                    lineHolder.rightTopText.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextSizeUtils.getExpenseAmountTextSize(amountText));
                    Date date = expense.getStartDate();
                    if (date != null) {
                        lineHolder.rightBottomText.setText(ExpenseUtils.formatDate(date, "dd-MMM-yyyy"));
                    } else {
                        lineHolder.rightBottomText.setText("");
                    }
                    lineHolder.rightBottomText.setTextColor(secondaryTextColor);
                    lineHolder.leftImage.setVisibility(View.VISIBLE);
                    boolean hasAttachments = expense.getAttachments() != null && expense.getAttachments().size() > 0;
                    boolean showStatusIcon;
                    double iconWidthRatio;
                    double leftWidthRatio;
                    double rightWidthRatio;
                    double attachmentWidthRatio;
                    // Identifiers 55040, 55020 and 55055 never show the left icon and use the wide
                    // layout ratios. All other identifiers pick an icon first, then the ratios.
                    if (fragmentIdentifier != 55040 && fragmentIdentifier != 55020 && fragmentIdentifier != 55055) {
                        // Under 55005, merged lines get the merge icon, lines with matches get the
                        // match icon, and the rest get none.
                        if (fragmentIdentifier == 55005) {
                            if ("Y".equals(expense.getMergedFlag())) {
                                lineHolder.leftImage.setImageResource(R.mipmap.ic_list_view_merge_icon);
                                showStatusIcon = true;
                            } else if (expense.getMatchCount() <= 0) {
                                showStatusIcon = false;
                            } else {
                                lineHolder.leftImage.setImageResource(R.mipmap.ic_list_view_match_icon);
                                showStatusIcon = true;
                            }
                        } else if (fragmentIdentifier != 55010 && fragmentIdentifier != 55065
                                && fragmentIdentifier != 55075 && fragmentIdentifier != 55105) {
                            showStatusIcon = false;
                        } else if (!expense.isSelected()) {
                            lineHolder.leftImage.setVisibility(View.INVISIBLE);
                            showStatusIcon = false;
                        } else {
                            lineHolder.leftImage.setImageResource(R.mipmap.ic_checkmark_icon);
                            showStatusIcon = true;
                        }
                        // 55095 shares the wide ratios but keeps the icon decision made above.
                        if (fragmentIdentifier == 55095) {
                            iconWidthRatio = 0.05;
                            leftWidthRatio = 0.45;
                            rightWidthRatio = 0.42;
                            attachmentWidthRatio = 0.1;
                        } else {
                            iconWidthRatio = 0.09;
                            leftWidthRatio = 0.29;
                            rightWidthRatio = 0.19;
                            attachmentWidthRatio = 0.07;
                        }
                    } else {
                        iconWidthRatio = 0.05;
                        leftWidthRatio = 0.45;
                        rightWidthRatio = 0.4;
                        attachmentWidthRatio = 0.1;
                        showStatusIcon = false;
                    }
                    // Upload status only matters under 55065. Status 0 hides the indicator. Status
                    // 101 shows it and takes the icon's place.
                    if (fragmentIdentifier == 55065) {
                        if (expense.getUploadStatus() == 0) {
                            lineHolder.leftProgress.setVisibility(View.INVISIBLE);
                        } else if (expense.getUploadStatus() == 101) {
                            lineHolder.leftProgress.setVisibility(View.VISIBLE);
                            showStatusIcon = false;
                        }
                    } else {
                        lineHolder.leftProgress.setVisibility(View.INVISIBLE);
                    }
                    // This final call overrides any visibility set on leftImage in the branches
                    // above.
                    lineHolder.leftImage.setVisibility(showStatusIcon ? View.VISIBLE : View.INVISIBLE);
                    lineHolder.rightImage.setVisibility(hasAttachments ? View.VISIBLE : View.GONE);

                    DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    // The 16dp margin: 1080px wide at density 2 gives 1080 - 32 = 1048.
                    int rowWidth = displayMetrics.widthPixels - (int) (displayMetrics.density * 16);
                    double width = rowWidth;
                    // With the default ratios on a 1048px row: icon 94, left 303, right 199,
                    // attachment 73 pixels. The ratios cover only part of the row.
                    lineHolder.leftImage.getLayoutParams().width = (int) (iconWidthRatio * width);
                    lineHolder.leftImage.requestLayout();
                    lineHolder.leftLayout.getLayoutParams().width = (int) (leftWidthRatio * width);
                    lineHolder.leftLayout.requestLayout();
                    lineHolder.rightLayout.getLayoutParams().width = (int) (rightWidthRatio * width);
                    lineHolder.rightLayout.requestLayout();
                    lineHolder.rightImage.getLayoutParams().width = (int) (width * attachmentWidthRatio);
                    lineHolder.rightImage.requestLayout();
                    // The error popup is wired only for flagged expenses in the hybrid UI.
                    if (expense.isFlagged() && ExpenseFieldRules.isMobileHybridUi()) {
                        lineHolder.rightImage.setOnClickListener(view -> showExpenseErrors(expense, view));
                    }

                } else if (holder instanceof ReportViewHolder) {
                    ReportViewHolder reportHolder = (ReportViewHolder) holder;
                    ExpenseReport report = (ExpenseReport) listItems.get(position);
                    reportHolder.primaryId = report.getReportRowId();
                    reportHolder.secondaryId = position;
                    reportHolder.reportKey = report.getStatusCode();
                    // A report with a null expense list counts as zero lines and never shows the
                    // mileage suffix. The scan stops at the first MILEAGE line.
                    int lineCount = report.getExpenseLines() != null ? report.getExpenseLines().size() : 0;
                    boolean hasMileage = false;
                    for (int index = 0; index < lineCount; index++) {
                        Expense reportExpense = (Expense) report.getExpenseLines().get(index);
                        if (reportExpense.getExpenseCategory() != null && reportExpense.getExpenseCategory().equals("MILEAGE")) {
                            hasMileage = true;
                            break;
                        }
                    }
                    // The approval flag is matched case-insensitively. Approval rows take this
                    // branch before the report-number check.
                    if ("Y".equalsIgnoreCase(report.getIsApprovalReport())) {
                        if (ExpenseFieldRules.isMobileHybridUi()) {
                            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) reportHolder.warningContainer.getLayoutParams();
                            reportHolder.warningContainer.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.gray_divider));
                            // The negative bottom margin pulls the next card up over this one.
                            // This applies only in the hybrid UI, where the card is flat with a
                            // divider background.
                            layoutParams.setMargins(10, 30, 10, -20);
                            reportHolder.warningContainer.setLayoutParams(layoutParams);
                            reportHolder.warningContainer.setRadius(0.0F);
                            if (report.getPersonName() != null) {
                                reportHolder.leftTopText.setText(report.getPersonName());
                            } else {
                                reportHolder.leftTopText.setText("");
                            }
                            if (report.getPurpose() != null) {
                                reportHolder.leftBottomText.setText(report.getPurpose());
                            } else {
                                reportHolder.leftBottomText.setText("");
                            }
                            String reportNumber = report.getReportNumber() != null ? report.getReportNumber() : "";
                            reportHolder.centerTopText.setText(reportNumber);
                            int expenseCount = report.getExpenseLineCount();
                            // A count of exactly 1 takes the singular label, 0 or negative shows
                            // nothing, and anything above 1 takes the plural.
                            if (expenseCount == 1) {
                                reportHolder.rightBottomText.setText(expenseCount + " " + getActivity().getResources()
                                        .getString(R.string.generic_label_expense));
                            } else if (expenseCount <= 1) {
                                reportHolder.rightBottomText.setText("");
                            } else {
                                reportHolder.rightBottomText.setText(expenseCount + " " + getActivity().getResources()
                                        .getString(R.string.generic_label_expenses));
                            }
                            String totalText = CurrencyUtils.formatAmountWithCode(report.getReportTotalAmount(), report.getReimbursementCurrency());
                            reportHolder.rightTopText.setText(totalText);
                            reportHolder.rightTopText.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextSizeUtils.getReportAmountTextSize(totalText));
                            if (report.getSubmittedDate() != null) {
                                reportHolder.centerBottomText.setText(ExpenseUtils.formatDate(report.getSubmittedDate(), "dd-MMM-yyyy"));
                            } else {
                                reportHolder.centerBottomText.setText("");
                            }
                        } else {
                            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) reportHolder.warningContainer.getLayoutParams();
                            layoutParams.setMargins(10, 0, 9, -6);
                            reportHolder.warningContainer.setLayoutParams(layoutParams);
                            reportHolder.warningContainer.setRadius(0.0F);
                            if (report.getPersonName() != null) {
                                if (AppState.getInstance().canProceed()) {
                                    Logger.logMessage("FieldFactoryAdapter", "onBindViewHolder",
                                            "Approval Expense Report Person Name: " + report.getPersonName());
                                }
                                reportHolder.leftTopText.setText(report.getPersonName());
                                reportHolder.leftTopText.setTextColor(ColorPalette.primaryTextColor);
                            } else {
                                reportHolder.leftTopText.setText("");
                            }
                            if (report.getPurpose() != null) {
                                if (AppState.getInstance().canProceed()) {
                                    Logger.logMessage("FieldFactoryAdapter", "onBindViewHolder",
                                            "Approval Expense Report Purpose: " + report.getPurpose());
                                }
                                reportHolder.leftBottomText.setText(report.getPurpose());
                                reportHolder.leftBottomText.setTextColor(ColorPalette.primaryTextColor);
                            } else {
                                reportHolder.leftBottomText.setText("");
                            }
                            String reportNumber = report.getReportNumber() != null ? report.getReportNumber() : "";
                            reportHolder.centerTopText.setText(reportNumber);
                            int primaryTextColor = ColorPalette.primaryTextColor;
                            reportHolder.centerTopText.setTextColor(primaryTextColor);
                            int expenseCount = report.getExpenseLineCount();
                            if (AppState.getInstance().canProceed()) {
                                Logger.logMessage("FieldFactoryAdapter", "onBindViewHolder",
                                        "History Expense Report Number of Expenses: " + expenseCount);
                            }
                            if (expenseCount == 1) {
                                reportHolder.rightBottomText.setText(expenseCount + " " + getActivity().getResources()
                                        .getString(R.string.generic_label_expense));
                                reportHolder.rightBottomText.setTextColor(ColorPalette.secondaryTextColor);
                            } else if (expenseCount <= 1) {
                                reportHolder.rightBottomText.setText("");
                            } else {
                                reportHolder.rightBottomText.setText(expenseCount + " " + getActivity().getResources()
                                        .getString(R.string.generic_label_expenses));
                                reportHolder.rightBottomText.setTextColor(ColorPalette.secondaryTextColor);
                            }
                            if (AppState.getInstance().canProceed()) {
                                Logger.logMessage("FieldFactoryAdapter", "onBindViewHolder",
                                        "Approval Expense Report Total: " + report.getReportTotalAmount());
                            }
                            String totalText = CurrencyUtils.formatAmountWithCode(report.getReportTotalAmount(), report.getReimbursementCurrency());
                            reportHolder.rightTopText.setText(totalText);
                            reportHolder.rightTopText.setTextColor(primaryTextColor);
                            reportHolder.rightTopText.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextSizeUtils.getReportAmountTextSize(totalText));
                            if (report.getSubmittedDate() != null) {
                                if (AppState.getInstance().canProceed()) {
                                    Logger.logMessage("FieldFactoryAdapter", "onBindViewHolder",
                                            "Approval Expense Report Date: " + report.getSubmittedDate());
                                }
                                reportHolder.centerBottomText.setText(ExpenseUtils.formatDate(report.getSubmittedDate(), "dd-MMM-yyyy"));
                                reportHolder.centerBottomText.setTextColor(primaryTextColor);
                            } else {
                                reportHolder.centerBottomText.setText("");
                            }
                        }
                    } else if (report.getReportNumber() != null && !report.getReportNumber().equals("null")) {
                        String reportNumber;
                        if (report.getReportNumber() != null) {
                            reportNumber = report.getReportNumber();
                        } else {
                            reportNumber = "";
                        }
                        Logger.logMessage("FieldFactoryAdapter", "onBindViewHolder", "History Expense Report Number: " + reportNumber);
                        reportHolder.leftTopText.setText(reportNumber);
                        int primaryTextColor = ColorPalette.primaryTextColor;
                        reportHolder.leftTopText.setTextColor(primaryTextColor);
                        // The status is blank only when both code and description are null.
                        if (report.getStatusCode() == null && report.getStatusLabel(getActivity()) == null) {
                            reportHolder.centerTopText.setText("");
                        } else {
                            if (AppState.getInstance().canProceed()) {
                                Logger.logMessage("FieldFactoryAdapter", "onBindViewHolder",
                                        "History Expense Report Status Code: " + report.getStatusCode());
                            }
                            String statusLabel;
                            // Newer servers supply the status label themselves and drive the
                            // coloured status bar. Rejected and info-request codes use the error
                            // colour, pending codes the success colour, and every other code the
                            // warning colour.
                            if (serverVersion > 0.0F) {
                                statusLabel = report.getStatusLabel(getActivity());
                                String statusCode = report.getStatusCode();
                                int statusColorId;
                                if ("MGR_REJECTED".equalsIgnoreCase(statusCode) || "REJECTED".equalsIgnoreCase(statusCode)
                                        || "REQUEST_INFO".equalsIgnoreCase(statusCode)) {
                                    statusColorId = R.color.expense_error_color;
                                } else if ("PENDING_AUDIT".equalsIgnoreCase(statusCode)
                                        || "PEND_IND_APPROVAL".equalsIgnoreCase(statusCode)
                                        || "PEND_IND_RESPONSE".equalsIgnoreCase(statusCode)
                                        || "PEND_MGR_APPROVAL".equalsIgnoreCase(statusCode)) {
                                    statusColorId = R.color.expense_successful_color;
                                } else {
                                    statusColorId = R.color.expense_warning_color;
                                }
                                reportHolder.statusView.setVisibility(View.VISIBLE);
                                reportHolder.statusView.setBackgroundColor(getResources().getColor(statusColorId));
                            } else {
                                // Older servers map codes locally. SAVED, PENDMGR and REJECTED
                                // match ignoring case; the rest must match exactly. An unknown
                                // code gives an empty label.
                                String statusCode = report.getStatusCode();
                                int statusLabelId;
                                if ("SAVED".equalsIgnoreCase(statusCode)) {
                                    statusLabelId = R.string.generic_label_saved;
                                } else if ("PENDMGR".equalsIgnoreCase(statusCode)) {
                                    statusLabelId = R.string.generic_label_pending_manager_approval;
                                } else if ("REJECTED".equalsIgnoreCase(statusCode)) {
                                    statusLabelId = R.string.generic_label_rejected;
                                } else if ("ERROR".equals(statusCode)) {
                                    statusLabelId = R.string.generic_label_pending_system_admin_action;
                                } else if ("PENDING_IMAGE_SUBMISSION".equals(statusCode)) {
                                    statusLabelId = R.string.generic_label_pending_imaged_receipts_submission;
                                } else if ("MGRAPPR".equals(statusCode)) {
                                    statusLabelId = R.string.generic_label_pending_payables_approval;
                                } else if ("INVOICED".equals(statusCode)) {
                                    statusLabelId = R.string.generic_label_ready_for_payment;
                                } else if ("PEND_HOLDS_CLEARANCE".equals(statusCode)) {
                                    statusLabelId = R.string.generic_label_pending_payment;
                                } else if ("RESOLUTN".equals(statusCode)) {
                                    statusLabelId = R.string.generic_label_pending_your_resolution;
                                } else if ("WITHDRAWN".equals(statusCode)) {
                                    statusLabelId = R.string.generic_label_withdrawn;
                                } else if ("PAID".equals(statusCode)) {
                                    statusLabelId = R.string.generic_label_paid;
                                } else if ("PARPAID".equals(statusCode)) {
                                    statusLabelId = R.string.generic_label_partially_paid;
                                } else {
                                    statusLabelId = 0;
                                }
                                statusLabel = statusLabelId != 0 ? getActivity().getResources().getString(statusLabelId) : "";
                            }
                            reportHolder.centerTopText.setText(statusLabel);
                            reportHolder.centerTopText.setTextColor(primaryTextColor);
                        }
                        String purpose = report.getPurpose() != null ? report.getPurpose() : "";
                        reportHolder.leftBottomText.setText(purpose);
                        reportHolder.leftBottomText.setTextColor(primaryTextColor);
                        reportHolder.centerBottomText.setText(ExpenseUtils.formatDate(report.getSubmittedDate(), "dd-MMM-yyyy"));
                        reportHolder.centerBottomText.setTextColor(primaryTextColor);
                        String totalText = CurrencyUtils.formatAmountWithCode(report.getReportTotalAmount(), report.getReimbursementCurrency());
                        // "+ Mileage" is appended straight after the formatted total, with no
                        // space before the plus. This happens only for reports with a mileage line
                        // whose status is null or exactly SAVED.
                        if (hasMileage && (report.getStatusCode() == null || report.getStatusCode() != null && report.getStatusCode().equals("SAVED"))) {
                            totalText = totalText + "+ Mileage";
                        }
                        reportHolder.rightTopText.setText(totalText);
                        reportHolder.rightTopText.setTextColor(primaryTextColor);
                        reportHolder.rightTopText.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextSizeUtils.getReportAmountTextSize(totalText));
                        int expenseCount = report.getExpenseLineCount();
                        if (expenseCount == 1) {
                            reportHolder.rightBottomText.setText(expenseCount + " " + getActivity().getResources()
                                    .getString(R.string.generic_label_expense));
                            reportHolder.rightBottomText.setTextColor(primaryTextColor);
                        } else if (expenseCount <= 1) {
                            reportHolder.rightBottomText.setText("");
                        } else {
                            reportHolder.rightBottomText.setText(expenseCount + " " + getActivity().getResources()
                                    .getString(R.string.generic_label_expenses));
                            reportHolder.rightBottomText.setTextColor(primaryTextColor);
                        }
                    } else {
                        // Reports without a number use this layout. The title is the creation
                        // date, or today when that is missing. The count moves to the subtitle and
                        // the purpose to the status text. Count and description texts are cleared.
                        if (report.getCreatedDate() != null) {
                            if (AppState.getInstance().canProceed()) {
                                Logger.logMessage("FieldFactoryAdapter", "onBindViewHolder",
                                        "Saved Expense Report Person Name: " + report.getPersonName());
                            }
                            reportHolder.leftTopText.setText(ExpenseUtils.formatDate(report.getCreatedDate(), "dd-MMM-yyyy"));
                            reportHolder.leftTopText.setTextColor(ColorPalette.primaryTextColor);
                        } else {
                            reportHolder.leftTopText.setText(ExpenseUtils.formatDate(new Date(System.currentTimeMillis()), "dd-MMM-yyyy"));
                        }
                        int expenseCount = report.getExpenseLineCount();
                        if (AppState.getInstance().canProceed()) {
                            Logger.logMessage("FieldFactoryAdapter", "onBindViewHolder",
                                    "History Expense Report Number of Expenses: " + expenseCount);
                        }
                        if (expenseCount == 1) {
                            reportHolder.centerBottomText.setText(expenseCount + " " + getActivity().getResources()
                                    .getString(R.string.generic_label_expense));
                            reportHolder.centerBottomText.setTextColor(ColorPalette.primaryTextColor);
                        } else if (expenseCount <= 1) {
                            reportHolder.centerBottomText.setText("");
                        } else {
                            reportHolder.centerBottomText.setText(expenseCount + " " + getActivity().getResources()
                                    .getString(R.string.generic_label_expenses));
                            reportHolder.centerBottomText.setTextColor(ColorPalette.primaryTextColor);
                        }
                        String totalText = CurrencyUtils.formatAmountWithCode(report.getReportTotalAmount(), report.getReimbursementCurrency());
                        reportHolder.rightTopText.setText(totalText);
                        int primaryTextColor = ColorPalette.primaryTextColor;
                        reportHolder.rightTopText.setTextColor(primaryTextColor);
                        reportHolder.rightTopText.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextSizeUtils.getReportAmountTextSize(totalText));
                        if (report.getPurpose() != null) {
                            if (AppState.getInstance().canProceed()) {
                                Logger.logMessage("FieldFactoryAdapter", "onBindViewHolder",
                                        "Approval Expense Report Purpose: " + report.getPurpose());
                            }
                            reportHolder.centerTopText.setText(report.getPurpose());
                            reportHolder.centerTopText.setTextColor(primaryTextColor);
                        } else {
                            reportHolder.centerTopText.setText("");
                        }
                        reportHolder.rightBottomText.setText("");
                        reportHolder.leftBottomText.setText("");
                    }
                    DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    int rowWidth = displayMetrics.widthPixels - (int) (displayMetrics.density * 16);
                    double width = rowWidth;
                    // Report rows give 52% of the row width to the left column and 22% to the
                    // right; 545 and 230 pixels on a 1048px row.
                    reportHolder.leftLayout.getLayoutParams().width = (int) (0.52 * width);
                    reportHolder.leftLayout.requestLayout();
                    reportHolder.rightLayout.getLayoutParams().width = (int) (width * 0.22);
                    reportHolder.rightLayout.requestLayout();

                } else if (holder instanceof WarningFieldFactoryViewHolder) {
                    WarningFieldFactoryViewHolder warningHolder = (WarningFieldFactoryViewHolder) holder;
                    Expense expense = (Expense) listItems.get(position);
                    warningHolder.primaryId = expense.getCountX();
                    warningHolder.secondaryId = position;
                    String typeName;
                    if (expense.getExpenseTypeName() != null && !expense.getExpenseTypeName().isEmpty()) {
                        typeName = expense.getExpenseTypeName();
                    } else {
                        typeName = "";
                    }
                    warningHolder.leftTopText.setText(typeName);
                    int primaryTextColor = ColorPalette.primaryTextColor;
                    warningHolder.leftTopText.setTextColor(primaryTextColor);
                    if (typeName.length() > 30) {
                        warningHolder.leftTopText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0F);
                    }
                    if (expense.getStatusId() == 0L) {
                        warningHolder.leftBottomText.setText(expense.getMerchantName());
                    } else {
                        warningHolder.leftBottomText.setText("");
                    }
                    int secondaryTextColor = ColorPalette.secondaryTextColor;
                    warningHolder.leftBottomText.setTextColor(secondaryTextColor);
                    Logger.logMessage("FieldFactoryAdapter", "onBindViewHolder",
                            "currentExpense.getTransactionAmount(): " + expense.getTransactionAmount());
                    Logger.logMessage("FieldFactoryAdapter", "onBindViewHolder",
                            "currentExpense.getCalcPersonalReceiptAmount(): " + expense.getCalcPersonalReceiptAmount());
                    // Adding 0.0 turns a negative zero into a plain zero.
                    double netAmount = expense.getTransactionAmount() - expense.getCalcPersonalReceiptAmount() + 0.0;
                    // Itemization children show the full transaction amount, with no personal part
                    // taken off.
                    if (expense.getParentId() != 0L) {
                        netAmount = expense.getTransactionAmount() + 0.0;
                    }
                    Logger.logMessage("FieldFactoryAdapter", "onBindViewHolder", "netAmount: " + netAmount);
                    String amountText = CurrencyUtils.formatAmountWithCode(netAmount, expense.getReceiptCurrencyCode());
                    // Mileage lines replace the amount with distance and unit.
                    if ("MILEAGE".equals(expense.getExpenseCategory())) {
                        amountText = MileageUtils.getDistanceText(expense) + " " + expense.getDistanceUnit();
                    }
                    warningHolder.rightTopText.setText(amountText);
                    warningHolder.rightTopText.setTextColor(primaryTextColor);
                    warningHolder.rightTopText.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextSizeUtils.getExpenseAmountTextSize(amountText));
                    Date date = expense.getStartDate();
                    if (date != null) {
                        warningHolder.rightMiddleText.setText(ExpenseUtils.formatDate(date, "dd-MMM-yyyy"));
                    } else {
                        warningHolder.rightMiddleText.setText("");
                    }
                    warningHolder.rightMiddleText.setTextColor(secondaryTextColor);
                    // In the hybrid UI the warning text starts empty. It is filled later by
                    // bindRow when the violation LiveData emits. The observer is tied to the view
                    // lifecycle, so it stops with the fragment's view.
                    if (ExpenseFieldRules.isMobileHybridUi()) {
                        warningHolder.leftMiddleText.setText("");
                        // The expense is marked as awaiting its violation check before the request
                        // goes out.
                        expense.setViolationCheckPending("true");
                        receiptViewModel.loadExpenseErrors(expense.getRecordId())
                                .observe(getViewLifecycleOwner(), serverError -> bindRow(expense, warningHolder, serverError));
                    } else {
                        ArrayList violations = expense.violations;
                        // One violation takes the singular label; several take the plural.
                        if (violations != null && violations.size() > 0) {
                            if (expense.violations.size() == 1) {
                                warningHolder.leftMiddleText.setText(R.string.generic_label_expense_has_violation);
                            } else {
                                warningHolder.leftMiddleText.setText(R.string.generic_label_expense_has_violations);
                            }
                        } else if (expense.getStatusId() != 0L && serverVersion < 0.0F) {
                            warningHolder.leftMiddleText.setText(R.string.generic_label_invalid_itemization);
                        } else if (expense.getStatusId() != 0L && serverVersion > 0.0F) {
                            warningHolder.leftMiddleText.setText(expense.getWarningMessage(getActivity()));
                        } else if (expense.getStatusId() == 0L && !expense.isAlreadySubmitted() && serverVersion < 0.0F) {
                            warningHolder.leftMiddleText.setText(R.string.generic_label_invalid_expense);
                        } else if (expense.getStatusId() == 0L && !expense.isAlreadySubmitted() && serverVersion > 0.0F) {
                            warningHolder.leftMiddleText.setText(expense.getWarningMessage(getActivity()));
                        } else if (expense.getStatusId() == 0L && expense.isAlreadySubmitted()) {
                            warningHolder.leftMiddleText.setText(R.string.warning_message_expense_already_submitted);
                        }
                        String warning = warningHolder.leftMiddleText.getText().toString();
                        // A single warning message (no comma) that mentions "violated" tints both
                        // icon and text. Any other text uses the tertiary colour.
                        if (warning.length() > 0 && !warning.contains(",") && warning.contains("violated")) {
                            warningHolder.leftImage.setColorFilter(getResources().getColor(R.color.scanner_line),
                                    PorterDuff.Mode.MULTIPLY);
                            warningHolder.leftMiddleText.setTextColor(getResources().getColor(R.color.scanner_line));
                        } else {
                            warningHolder.leftMiddleText.setTextColor(ColorPalette.tertiaryTextColor);
                        }
                    }
                    boolean hasAttachments = expense.getAttachments() != null && expense.getAttachments().size() > 0;
                    boolean showStatusIcon;
                    // Under 55040 the icon shows whenever there is at least one violation. The
                    // image resource is left as it is.
                    if (fragmentIdentifier == 55040) {
                        ArrayList violations = expense.violations;
                        showStatusIcon = violations != null && violations.size() != 0;
                    } else if (fragmentIdentifier == 55020) {
                        // Under 55020 non-compliant expenses get the yellow warning icon.
                        if (expense.isPolicyCompliant()) {
                            showStatusIcon = false;
                        } else {
                            warningHolder.leftImage.setImageResource(R.mipmap.ic_yellow_warning_icon);
                            showStatusIcon = true;
                        }
                    } else if (fragmentIdentifier != 55005 && fragmentIdentifier != 55095) {
                        // Outside 55005 and 55095, only selected rows under 55010 or 55075 get a
                        // checkmark.
                        if (fragmentIdentifier != 55010 && fragmentIdentifier != 55075 || !expense.isSelected()) {
                            showStatusIcon = false;
                        } else {
                            warningHolder.leftImage.setImageResource(R.mipmap.ic_checkmark_icon);
                            showStatusIcon = true;
                        }
                    } else if ("Y".equals(expense.getMergedFlag())) {
                        warningHolder.leftImage.setImageResource(R.mipmap.ic_list_view_merge_icon);
                        showStatusIcon = true;
                    } else if (expense.getMatchCount() > 0) {
                        warningHolder.leftImage.setImageResource(R.mipmap.ic_list_view_match_icon);
                        showStatusIcon = true;
                    } else if ((fragmentIdentifier != 55005 || expense.getWarningMessageCount() == 0
                            || expense.getWarningMessageCount() != expense.getIgnorableWarningMessageCount())
                            && (expense.isPolicyCompliant() || expense.getStatusId() == 99999L)) {
                        showStatusIcon = false;
                    } else {
                        warningHolder.leftImage.setImageResource(R.mipmap.ic_yellow_warning_icon);
                        showStatusIcon = true;
                    }
                    warningHolder.leftImage.setVisibility(showStatusIcon ? View.VISIBLE : View.INVISIBLE);
                    warningHolder.rightImage.setVisibility(hasAttachments ? View.VISIBLE : View.GONE);

                    DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    int rowWidth = displayMetrics.widthPixels - (int) (displayMetrics.density * 16);
                    double width = rowWidth;
                    // Warning rows always use the default ratios, whatever the fragment
                    // identifier.
                    warningHolder.leftImage.getLayoutParams().width = (int) (0.09 * width);
                    warningHolder.leftImage.requestLayout();
                    warningHolder.leftLayout.getLayoutParams().width = (int) (0.29 * width);
                    warningHolder.leftLayout.requestLayout();
                    warningHolder.rightLayout.getLayoutParams().width = (int) (0.19 * width);
                    warningHolder.rightLayout.requestLayout();
                    warningHolder.rightImage.getLayoutParams().width = (int) (width * 0.07);
                    warningHolder.rightImage.requestLayout();

                } else if (holder instanceof ItemizedExpenseHeaderViewHolder) {
                    ItemizedExpenseHeaderViewHolder summaryHolder = (ItemizedExpenseHeaderViewHolder) holder;
                    // The summary always reads the first list item, so the parent expense must sit
                    // at position 0.
                    Expense expense = (Expense) listItems.get(0);
                    summaryHolder.itemId = expense.getExpenseId();
                    String totalText = CurrencyUtils.formatAmountWithCode(expense.getReceiptAmount(), expense.getReceiptCurrencyCode());
                    summaryHolder.firstChildTextView.setText(totalText);
                    double itemizedTotal = 0.0;
                    // The itemized total sums every child's receipt amount. The remaining amount
                    // is the parent's receipt amount minus that sum.
                    for (int index = 0; index < expense.itemizations.size(); index++) {
                        itemizedTotal += ((Expense) expense.itemizations.get(index)).getReceiptAmount();
                    }
                    String itemizedText = CurrencyUtils.formatAmount(itemizedTotal, expense.getReceiptCurrencyCode());
                    summaryHolder.secondChildTextView.setText(itemizedText);
                    String remainingText = CurrencyUtils.formatAmount(expense.getReceiptAmount() - itemizedTotal, expense.getReceiptCurrencyCode());
                    // Any remaining text containing "-0.0" is shown as "0.0". This hides the
                    // negative zero that floating-point subtraction can leave, e.g. 10.1 - 10.1
                    // formatted as "-0.00".
                    String shownRemainingText = remainingText.contains("-0.0") ? "0.0" : remainingText;
                    summaryHolder.thirdChildTextView.setText(shownRemainingText);
                    int primaryTextColor = ColorPalette.primaryTextColor;
                    summaryHolder.firstChildTextView.setTextColor(primaryTextColor);
                    summaryHolder.secondChildTextView.setTextColor(primaryTextColor);
                    summaryHolder.thirdChildTextView.setTextColor(primaryTextColor);
                    summaryHolder.firstTextView.setTextColor(primaryTextColor);
                    summaryHolder.secondTextView.setTextColor(primaryTextColor);
                    summaryHolder.thirdTextView.setTextColor(primaryTextColor);
                    DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    int widthPixels = displayMetrics.widthPixels;
                    summaryHolder.mRelativeLayout.getLayoutParams().width = (int) (widthPixels * 1.0);
                    summaryHolder.mRelativeLayout.requestLayout();

                } else if (holder instanceof ItemizedExpenseLineViewHolder) {
                    ItemizedExpenseLineViewHolder itemizationHolder = (ItemizedExpenseLineViewHolder) holder;
                    Expense expense = (Expense) listItems.get(position);
                    itemizationHolder.lineId = expense.getExpenseId();
                    itemizationHolder.topTextView.setText(expense.getExpenseTypeName());
                    itemizationHolder.dateView.setText(ExpenseUtils.formatDate(expense.getStartDate(), "dd-MMM-yyyy"));
                    // A zero amount shows as an empty field with the amount hint, so the user
                    // types into a blank field rather than over "0.0".
                    if (expense.getReceiptAmount() == 0.0) {
                        itemizationHolder.amountEdit.setText("");
                        itemizationHolder.amountEdit.setHint(getResources()
                                .getString(R.string.field_hint_text_amount));
                        itemizationHolder.amountEdit.setHintTextColor(ColorPalette.secondaryTextColor);
                    } else {
                        itemizationHolder.amountEdit.setText("" + expense.getReceiptAmount());
                    }
                    int primaryTextColor = ColorPalette.primaryTextColor;
                    itemizationHolder.topTextView.setTextColor(primaryTextColor);
                    itemizationHolder.dateView.setTextColor(primaryTextColor);
                    itemizationHolder.amountEdit.setTextColor(primaryTextColor);
                    itemizationHolder.amountEdit.setHintTextColor(ColorPalette.secondaryTextColor);
                    String errorMessage;
                    if (expense.warnings != null) {
                        errorMessage = expense.buildWarningMessage(getActivity(), expense.warnings);
                    } else {
                        errorMessage = null;
                    }
                    // The error text is only made visible here; a null message leaves its
                    // visibility unchanged.
                    if (errorMessage != null) {
                        itemizationHolder.itemMessageView.setVisibility(View.VISIBLE);
                        itemizationHolder.itemMessageView.setText(errorMessage);
                    }
                    DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    int widthPixels = displayMetrics.widthPixels;
                    // Both columns get 40% of the full screen width, e.g. 432 pixels each on a
                    // 1080px screen. Here the 16dp margin is not taken off.
                    int columnWidth = itemizationHolder.leftLayout.getLayoutParams().width = (int) (widthPixels * 0.4);
                    itemizationHolder.leftLayout.requestLayout();
                    itemizationHolder.middleLayout.getLayoutParams().width = columnWidth;
                    itemizationHolder.middleLayout.requestLayout();
                    itemizationHolder.middleLayout.setBackgroundColor(ColorPalette.rowBackgroundColor);

                } else if (holder instanceof HeaderViewHolder) {
                    HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
                    ItemizationSeparator header = (ItemizationSeparator) listItems.get(position);
                    // A header whose left and right texts are both the separator marker is drawn
                    // only as its plain layout. Colours and texts are not touched.
                    if ("OIE_SEPARATOR_LINE".equals(header.getSeparatorKey()) && "OIE_SEPARATOR_LINE".equals(header.getSeparatorValue())) {
                        return;
                    }
                    headerHolder.containerCard.setCardBackgroundColor(ThemeManager.colorCardBackground);
                    String leftText;
                    if (header.getSeparatorKey() != null) {
                        leftText = header.getSeparatorKey();
                    } else {
                        leftText = "";
                    }
                    headerHolder.leftHeaderText.setText(leftText);
                    headerHolder.leftHeaderText.setTextColor(ThemeManager.colorTextPrimary);
                    // Left header text over 30 characters drops to 14sp; right header text over 13
                    // characters does the same.
                    if (leftText.length() > 30) {
                        headerHolder.leftHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
                    }
                    String rightText = header.getSeparatorValue() != null ? header.getSeparatorValue() : "";
                    headerHolder.rightHeaderText.setText(header.getSeparatorValue());
                    headerHolder.rightHeaderText.setTextColor(ThemeManager.colorTextPrimary);
                    if (rightText.length() > 13) {
                        headerHolder.rightHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
                    }

                } else if (holder instanceof AttendeeViewHolder) {
                    AttendeeViewHolder attendeeHolder = (AttendeeViewHolder) holder;
                    ExpenseAttendee attendee = (ExpenseAttendee) listItems.get(position);
                    // Rows before this one that are not attendees are headers; skip them to get the attendee's index.
                    int headerCount = 0;
                    // Example: an attendee at position 5 with 2 headers before it gets index 3.
                    for (int index = 0; index < listItems.size() && index < position; index++) {
                        if (!(listItems.get(index) instanceof ExpenseAttendee)) {
                            headerCount++;
                        }
                    }
                    attendeeHolder.attendeeId = position - headerCount;
                    attendeeHolder.topText.setTextColor(ColorPalette.primaryTextColor);
                    if (attendee.getFullName() != null) {
                        String displayName = attendee.getFullName();
                        // With a display name, the email is added on a second line only when it
                        // contains "@". Without one, any non-null email is added.
                        String nameText = attendee.getAttendeeEmailId() != null && attendee.getAttendeeEmailId().contains("@")
                                ? displayName + "\n" + attendee.getAttendeeEmailId() : displayName;
                        attendeeHolder.topText.setText(nameText);
                    } else {
                        String fullName = "";
                        if (attendee.getAttendeeFirstName() != null && attendee.getAttendeeFirstName() != null) {
                            fullName = attendee.getAttendeeFirstName();
                        }
                        if (attendee.getAttendeeLastName() != null && attendee.getAttendeeLastName() != null) {
                            fullName = fullName + " " + attendee.getAttendeeLastName();
                        }
                        String nameText = attendee.getAttendeeEmailId() != null ? fullName + "\n" + attendee.getAttendeeEmailId() : fullName;
                        attendeeHolder.topText.setText(nameText);
                    }
                    attendeeHolder.amountEdit.setText(String.format("%.2f", Double.valueOf(attendee.getAmount())));
                    Expense capturedExpense = (Expense) getActivity().getIntent()
                            .getParcelableExtra("DetailViewControllerCapturedData");
                    ExpenseReport report;
                    if (capturedExpense == null) {
                        report = null;
                    } else {
                        report = ExpenseRepository.getInstance().findExpenseReportById(capturedExpense.getReportHeaderId());
                    }
                    // The amount field is enabled only for a report that has no original report
                    // id. Any other case in this condition disables it, including no captured
                    // expense or no report.
                    if (capturedExpense == null
                            || capturedExpense.getReportHeaderId() > 0L && report != null && !StringChecks.isBlankOrNull(report.getStatusCode())
                            || report == null && capturedExpense.getRecordId() > 0L) {
                        attendeeHolder.amountEdit.setEnabled(report != null && report.getExpenseReportId() == 0L);
                    }
                    // The amount stays visible only when the fragment is not 55030 and the
                    // captured expense allows editing attendee amounts; otherwise it is hidden.
                    if (fragmentIdentifier != 55030 && AttendeeUtils.canEditAttendeeAmount(capturedExpense)) {
                        return;
                    }
                    attendeeHolder.amountEdit.setVisibility(View.GONE);

                } else if (holder instanceof AttendeeWithWarningViewHolder) {
                    AttendeeWithWarningViewHolder detailHolder = (AttendeeWithWarningViewHolder) holder;
                    ExpenseAttendee attendee = (ExpenseAttendee) listItems.get(position);
                    int headerCount = 0;
                    for (int index = 0; index < listItems.size() && index < position; index++) {
                        if (!(listItems.get(index) instanceof ExpenseAttendee)) {
                            headerCount++;
                        }
                    }
                    detailHolder.attendeeId = position - headerCount;
                    detailHolder.leftText.setTextColor(ColorPalette.primaryTextColor);
                    Expense capturedExpense = (Expense) getActivity().getIntent()
                            .getParcelableExtra("DetailViewControllerCapturedData");
                    if (attendee.getFullName() != null) {
                        detailHolder.leftText.setText(attendee.getFullName());
                    } else {
                        String fullName = "";
                        if (attendee.getAttendeeFirstName() != null && attendee.getAttendeeFirstName() != null) {
                            fullName = attendee.getAttendeeFirstName();
                        }
                        if (attendee.getAttendeeLastName() != null && attendee.getAttendeeLastName() != null) {
                            fullName = fullName + " " + attendee.getAttendeeLastName();
                        }
                        String nameText = attendee.getAttendeeEmailId() != null ? fullName + "\n" + attendee.getAttendeeEmailId() : fullName;
                        detailHolder.leftText.setText(nameText);
                        // The amount text is set only when the attendee has no display name.
                        detailHolder.amountEdit.setText(String.format("%.2f", Double.valueOf(attendee.getAmount())));
                    }
                    // Same visibility rule as the attendee row: hidden under 55030 or when the
                    // amount cannot be edited.
                    if (fragmentIdentifier == 55030 || !AttendeeUtils.canEditAttendeeAmount(capturedExpense)) {
                        detailHolder.amountEdit.setVisibility(View.GONE);
                    }
                    detailHolder.bottomText.setTextColor(ColorPalette.tertiaryTextColor);
                    detailHolder.bottomText.setText(MobileUtils.toDisplayText(attendee.getAttendeeType()));

                } else if (holder instanceof ContactItemViewHolder) {
                    ContactItemViewHolder contactHolder = (ContactItemViewHolder) holder;
                    NoOpExpense contact = (NoOpExpense) listItems.get(position);
                    // The contact id is the row position, not a stored identifier. The click
                    // broadcast sends it as text in EventData.
                    contactHolder.contactId = position;
                    contactHolder.text.setText(contact.getDescription());
                    contactHolder.text.setTextColor(ColorPalette.primaryTextColor);

                } else if (holder instanceof LocationItemViewHolder) {
                    LocationItemViewHolder twoLineHolder = (LocationItemViewHolder) holder;
                    LocationEntry lookupItem = (LocationEntry) listItems.get(position);
                    twoLineHolder.locationId = position;
                    twoLineHolder.topTextView.setText(lookupItem.getLocationName());
                    int primaryTextColor = ColorPalette.primaryTextColor;
                    twoLineHolder.topTextView.setTextColor(primaryTextColor);
                    twoLineHolder.bottomTextView.setText(lookupItem.getDescription());
                    twoLineHolder.bottomTextView.setTextColor(primaryTextColor);

                } else if (holder instanceof ValueSetItemViewHolder) {
                    ValueSetItemViewHolder itemHolder = (ValueSetItemViewHolder) holder;
                    DffResponseData lookupValue = (DffResponseData) listItems.get(position);
                    itemHolder.valueId = position;
                    itemHolder.leftTextView.setText(lookupValue.getValue());
                    itemHolder.leftTextView.setTextColor(ColorPalette.primaryTextColor);

                } else if (holder instanceof ApprovalNoteViewHolder) {
                    ApprovalNoteViewHolder noteHolder = (ApprovalNoteViewHolder) holder;
                    ExpenseReference note = (ExpenseReference) listItems.get(position);
                    noteHolder.topLeftText.setText(note.getLabel());
                    noteHolder.topRightText.setText(note.getCode());
                    noteHolder.bottomText.setText(note.getDescription());
                }
            }
        }
    }
}
