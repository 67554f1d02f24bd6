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

/**
 * Wraps exactly one fragment, chosen by the field factory identifier of the first element in the
 * field list. For 5400 the fragment is an androidx one and is reachable only through
 * getSupportFragment, while getFragment returns null. For every other recognised identifier it is
 * the other way round. An unrecognised identifier, or a null or empty list, leaves both null.
 */
public class ActionHandler {

    private Fragment fragment;
    private androidx.fragment.app.Fragment supportFragment;

    private FieldFactoryToolbarFragment fieldFactoryAdapter;
    private DetailFragment detailFragment;
    private FieldFactoryLookupFragment approvedTab;
    private FieldFactoryMemoFragment imageScreenFragload;

    private FieldFactoryTotalsFragment approvalFragment;
    private FieldFactoryToolbarFragment.FieldFactoryLeftButtonFragment imageScreenFragment;
    private FieldFactoryToolbarFragment.FieldFactoryRightButtonFragment approvedFilter;
    private FieldFactoryToolbarFragment.FieldFactoryListHeaderFragment approvalNoteFragment;
    private FieldFactoryListFragment attachmentFragment;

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
            fieldFactoryAdapter = fieldFactoryToolbarFragment;
            fragment = fieldFactoryToolbarFragment;

        } else if (fieldFactoryIdentifier == 6600) {
            DetailFragment detailFragment = new DetailFragment();
            detailFragment.setArguments(bundle);
            this.detailFragment = detailFragment;
            fragment = detailFragment;

        } else if (fieldFactoryIdentifier == 5500) {
            FieldFactoryLookupFragment approvedTab = new FieldFactoryLookupFragment();
            approvedTab.setArguments(bundle);
            this.approvedTab = approvedTab;
            fragment = approvedTab;

        } else if (fieldFactoryIdentifier == 6700) {
            FieldFactoryMemoFragment memoFragment = new FieldFactoryMemoFragment();
            memoFragment.setArguments(bundle);
            imageScreenFragload = memoFragment;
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
            approvalFragment = new FieldFactoryTotalsFragment();
            approvalFragment.setArguments(bundle);
            fragment = approvalFragment;

        } else if (fieldFactoryIdentifier == 5400) {
            // If construction throws, the trace is printed and supportFragment stays null.
            // getSupportFragment then returns null for 5400, and attachmentFragment is also left
            // null.
            try {
                attachmentFragment = new FieldFactoryListFragment();
                attachmentFragment.setArguments(bundle);
                supportFragment = attachmentFragment;
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (fieldFactoryIdentifier == 5800) {
            // 5800 has no branch in updateFragment, so this fragment only ever shows the data
            // given here.
            FieldFactoryToolbarFragment.FieldFactoryLeftButtonFragment fieldFactoryLeftButtonFrag = new FieldFactoryToolbarFragment.FieldFactoryLeftButtonFragment();
            fieldFactoryLeftButtonFrag.setArguments(bundle);
            imageScreenFragment = fieldFactoryLeftButtonFrag;
            fragment = fieldFactoryLeftButtonFrag;

        } else if (fieldFactoryIdentifier == 5850) {
            FieldFactoryToolbarFragment.FieldFactoryRightButtonFragment fieldFactoryRightButtonFrag = new FieldFactoryToolbarFragment.FieldFactoryRightButtonFragment();
            fieldFactoryRightButtonFrag.setArguments(bundle);
            approvedFilter = fieldFactoryRightButtonFrag;
            fragment = fieldFactoryRightButtonFrag;

        } else if (fieldFactoryIdentifier == 5900) {
            FieldFactoryToolbarFragment.FieldFactoryListHeaderFragment fieldFactoryListHeaderFragment = new FieldFactoryToolbarFragment.FieldFactoryListHeaderFragment();
            fieldFactoryListHeaderFragment.setArguments(bundle);
            approvalNoteFragment = fieldFactoryListHeaderFragment;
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
            detailFragment.updateFields(fieldData);
            // The reassignment points fragment at the same instance the constructor built. No new
            // fragment is created, so whatever already holds getFragment() stays valid.
            fragment = detailFragment;
        } else if (fieldFactoryIdentifier == 6500) {
            fieldFactoryAdapter.updateToolbar(fieldData);
            fragment = fieldFactoryAdapter;
        } else if (fieldFactoryIdentifier == 5500) {
            approvedTab.updateFields(fieldData);
            fragment = approvedTab;
        } else if (fieldFactoryIdentifier == 6700) {
            imageScreenFragload.updateFields(fieldData);
            fragment = imageScreenFragload;
        } else if (fieldFactoryIdentifier == 5400) {
            // Unlike the other branches, this one updates the androidx fragment held in
            // supportFragment and leaves fragment as it was.
            attachmentFragment.updateFields(fieldData);
            supportFragment = attachmentFragment;
        } else if (fieldFactoryIdentifier == 5850) {
            approvedFilter.updateFields(fieldData);
            fragment = approvedFilter;
        } else if (fieldFactoryIdentifier == 5900) {
            approvalNoteFragment.updateTotals(fieldData);
            fragment = approvalNoteFragment;
        } else if (fieldFactoryIdentifier == 5750) {
            approvalFragment.updateFields(fieldData);
            fragment = approvalFragment;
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
        // attachmentFragment is null.
        attachmentFragment.refresh();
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
                                centerText.setOnLongClickListener(view1 -> {
                                    return broadcastCenterLongClick(fieldIdentifier, fragmentIdentifier,
                                            parentFieldIdentifier, parentFragmentIdentifier,
                                            fieldFactoryIdentifier, view1);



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

                                    leftActionText.setOnClickListener(view112 -> {
                                        broadcastLeftTextClick(fieldIdentifier, fragmentIdentifier,
                                                parentFieldIdentifier, parentFragmentIdentifier,
                                                fieldFactoryIdentifier, view112);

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

                                    leftActionImage.setOnClickListener(view1 -> {
                                        broadcastLeftImageClick(fieldIdentifier, fragmentIdentifier,
                                                parentFieldIdentifier, parentFragmentIdentifier,
                                                fieldFactoryIdentifier, view1);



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

                                    rightActionText.setOnClickListener(view13 -> {
                                        broadcastRightTextClick(fieldIdentifier, fragmentIdentifier,
                                                parentFieldIdentifier, parentFragmentIdentifier,
                                                fieldFactoryIdentifier, view13);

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

                                    rightActionImage.setOnClickListener(view14 -> {
                                        broadcastRightImageClick(fieldIdentifier, fragmentIdentifier,
                                                parentFieldIdentifier, parentFragmentIdentifier,
                                                fieldFactoryIdentifier, view14);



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
                                    leftActionText.setOnClickListener(view1 -> {
                                        sendLeftTextClick(fieldIdentifier, fragmentIdentifier,
                                                parentFieldIdentifier, parentFragmentIdentifier,
                                                fieldFactoryIdentifier, view1);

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

                                    leftActionImage.setOnClickListener(view1 -> {
                                        sendLeftImageClick(fieldIdentifier, fragmentIdentifier,
                                                parentFieldIdentifier, parentFragmentIdentifier,
                                                fieldFactoryIdentifier, view1);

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

                                    rightActionText.setOnClickListener(view12 -> {
                                        sendRightTextClick(fieldIdentifier, fragmentIdentifier,
                                                parentFieldIdentifier, parentFragmentIdentifier,
                                                fieldFactoryIdentifier, view12);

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

                                    rightActionImage.setOnClickListener(view13 -> {
                                        sendRightImageClick(fieldIdentifier, fragmentIdentifier,
                                                parentFieldIdentifier, parentFragmentIdentifier,
                                                fieldFactoryIdentifier, view13);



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
}
