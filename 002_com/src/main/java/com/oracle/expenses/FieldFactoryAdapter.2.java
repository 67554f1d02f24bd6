package com.oracle.Expenses;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import java.util.ArrayList;

/**
 * Outer holder for the field-driven toolbar fragment; it has no state of its own.
 */
public class FieldFactoryAdapter {

    /**
     * Builds a toolbar from the Field list passed in its arguments and keeps the slot views so
     * updateFieldAdapterToolbarFragment can restyle them later without inflating again.
     */
    public static class FieldAdapterToolbarFragment extends Fragment
    {
        /**
         * Each slot view stays null until onCreateView meets an entry with that slot's identifier;
         * the update method skips any slot still null.
         */
        private @Nullable
        TextView fieldCenterTextView = null;
        private @Nullable
        Button fieldLeftActionTextButton = null;
        private @Nullable
        ImageButton fieldLeftActionImageButton = null;
        private @Nullable
        Button fieldRightActionTextButton = null;
        private @Nullable
        ImageButton fieldRightActionImageButton = null;
        @Nullable
        @Override
        public View onCreateView(LayoutInflater layoutInflater,
                                 ViewGroup viewGroup,
                                 Bundle bundle)
        {
            // The arguments Bundle must be set before the view is created, with the list stored
            // under the key "FieldPropertyDataObject". A missing list makes this method return
            // null, so the fragment shows no view.
            @Nullable ArrayList<Field> fields = getArguments().getParcelableArrayList("FieldPropertyDataObject");
            @Nullable View resultView = null;
            if(fields != null)
            {
                for (int i = 0; i < fields.size(); i++)
                {
                    final Field field = fields.get(i);
                    // Boolean.valueOf yields true only for the text "true" in any letter case;
                    // anything else, including "1", reads as false.
                    boolean fieldRendered = Boolean.valueOf(field.getAttribute("FieldRendered").toString());
                    boolean fieldEnabled = Boolean.valueOf(field.getAttribute("FieldEnabled").toString());
                    // Every attribute read through toString() must be non-null, and the numeric
                    // ones must parse as decimal ints, or this loop throws. This also applies to
                    // entries whose identifier matches no slot, because parsing happens before the
                    // identifier is checked.
                    final int fieldIdentifier = Integer.valueOf(field.getAttribute("FieldIdentifier").toString());
                    final int fragmentIdentifier = Integer.valueOf(field.getAttribute("FragmentIdentifier").toString());
                    final int parentFieldIdentifier = Integer.valueOf(field.getAttribute("ParentFieldIdentifier").toString());
                    final int parentFragmentIdentifier = Integer.valueOf(field.getAttribute("ParentFragmentIdentifier").toString());
                    final int fieldFactoryIdentifier = Integer.valueOf(field.getAttribute("FieldFactoryIdentifier").toString());
                    // FieldTitle is the only attribute allowed to be null. A null title leaves the
                    // text already in the view.
                    String fieldTitle = (String) field.getAttribute("FieldTitle");
                    int fieldImage = Integer.valueOf(field.getAttribute("FieldImage").toString());
                    // Colors arrive as decimal ARGB ints, so opaque ones are negative: opaque
                    // white is -1 and opaque black is -16777216. A hex string such as "#FF0000"
                    // fails Integer.valueOf.
                    int fieldForegroundColor = Integer.valueOf(field.getAttribute("FieldForegroundColor").toString());
                    int fieldBackgroundColor = Integer.valueOf(field.getAttribute("FieldBackgroundColor").toString());
                    // The layout is inflated once, for the first entry, and every later entry
                    // binds into that same view. An empty list returns null. attachToRoot is false
                    // because the fragment's container adds the returned view itself.
                    if(i == 0)
                    {
                        resultView = layoutInflater.inflate(R.layout.layout_field_factory_toolbar_style, viewGroup, false);
                    }
                    if(resultView != null)
                    {
                        // toolbar center text
                        if(fieldIdentifier == 6505)
                        {
                            // A repeated identifier finds the same view again, so the last entry
                            // for a slot decides its text, colors and listener.
                            fieldCenterTextView = (TextView) resultView.findViewById(R.id.field_factory_toolbar_center_text);
                            if(fieldCenterTextView != null)
                            {
                                if(fieldTitle != null)
                                {
                                    fieldCenterTextView.setText(fieldTitle);
                                }
                                // For the center text only, FieldRendered is ignored, so it is
                                // never hidden.
                                fieldCenterTextView.setTextColor(fieldForegroundColor);
                                fieldCenterTextView.setBackgroundColor(fieldBackgroundColor);
                                // A long press posts the same five identifiers as the action
                                // buttons' clicks, so receivers tell events apart by
                                // FieldIdentifier.
                                fieldCenterTextView.setOnLongClickListener(new View.OnLongClickListener()
                                {
                                    @Override
                                    public boolean onLongClick(View v)
                                    {
                                        Intent fieldFactoryLongCLickIntent =
                                                new Intent("expenses_field_factory_adapter_events");
                                        // The identifiers were captured as finals when this entry
                                        // was bound. A later update that changes them does not
                                        // reach this listener, because the update method never
                                        // replaces it.
                                        fieldFactoryLongCLickIntent.putExtra("FieldIdentifier", fieldIdentifier);
                                        fieldFactoryLongCLickIntent.putExtra("FragmentIdentifier", fragmentIdentifier);
                                        fieldFactoryLongCLickIntent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                        fieldFactoryLongCLickIntent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                        fieldFactoryLongCLickIntent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                        // The broadcast is local to this app; only receivers
                                        // registered with LocalBroadcastManager for this action
                                        // string get it.
                                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(fieldFactoryLongCLickIntent);
                                        // Returning false leaves the long press unconsumed.
                                        return false;
                                    }
                                });
                            }
                        }
                        // toolbar left action text
                        else if(fieldIdentifier == 6510)
                        {
                            fieldLeftActionTextButton = (Button) resultView.findViewById(R.id.field_factory_toolbar_left_action_text);
                            if(fieldLeftActionTextButton != null)
                            {
                                // Only the action slots honour FieldRendered: false hides the slot
                                // with GONE, so it takes no space in the toolbar.
                                if(fieldRendered)
                                {
                                    if(fieldTitle != null)
                                    {
                                        fieldLeftActionTextButton.setText(fieldTitle);
                                    }
                                    fieldLeftActionTextButton.setTextColor(fieldForegroundColor);
                                    fieldLeftActionTextButton.setBackgroundColor(fieldBackgroundColor);
                                    fieldLeftActionTextButton.setOnClickListener(new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View v)
                                        {
                                            // The click broadcast carries the same extras and
                                            // action as the long press on the center text.
                                            Intent fieldFactoryClickIntent =
                                                    new Intent("expenses_field_factory_adapter_events");
                                            fieldFactoryClickIntent.putExtra("FieldIdentifier", fieldIdentifier);
                                            fieldFactoryClickIntent.putExtra("FragmentIdentifier", fragmentIdentifier);
                                            fieldFactoryClickIntent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                            fieldFactoryClickIntent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                            fieldFactoryClickIntent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(fieldFactoryClickIntent);
                                        }
                                    });
                                }
                                else
                                {
                                    fieldLeftActionTextButton.setVisibility(View.GONE);
                                }
                            }
                        }
                        // toolbar left action image
                        else if(fieldIdentifier == 6515)
                        {
                            fieldLeftActionImageButton = (ImageButton) resultView.findViewById(R.id.field_factory_toolbar_left_action_image);
                            if(fieldLeftActionImageButton != null)
                            {
                                if(fieldRendered)
                                {
                                    // The image is cleared to transparent before the entry's
                                    // drawable is applied.
                                    fieldLeftActionImageButton.setImageResource((android.R.color.transparent));
                                    fieldLeftActionImageButton.setImageResource(fieldImage);
                                    // Image slots use the foreground color as a tint.
                                    // FieldBackgroundColor is read but not applied to them.
                                    fieldLeftActionImageButton.setColorFilter(fieldForegroundColor);
                                    fieldLeftActionImageButton.setOnClickListener(new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View v)
                                        {
                                            Intent fieldFactoryClickIntent =
                                                    new Intent("expenses_field_factory_adapter_events");
                                            fieldFactoryClickIntent.putExtra("FieldIdentifier", fieldIdentifier);
                                            fieldFactoryClickIntent.putExtra("FragmentIdentifier", fragmentIdentifier);
                                            fieldFactoryClickIntent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                            fieldFactoryClickIntent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                            fieldFactoryClickIntent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(fieldFactoryClickIntent);
                                        }
                                    });
                                }
                                else
                                {
                                    fieldLeftActionImageButton.setVisibility(View.GONE);
                                }
                            }
                        }
                        // toolbar right action text
                        else if(fieldIdentifier == 6520)
                        {
                            fieldRightActionTextButton = (Button) resultView.findViewById(R.id.field_factory_toolbar_right_action_text);
                            if(fieldRightActionTextButton != null)
                            {
                                if(fieldRendered)
                                {
                                    if(fieldTitle != null)
                                    {
                                        fieldRightActionTextButton.setText(fieldTitle);
                                    }
                                    fieldRightActionTextButton.setTextColor(fieldForegroundColor);
                                    fieldRightActionTextButton.setBackgroundColor(fieldBackgroundColor);
                                    // FieldEnabled is applied only to the right text button; the
                                    // other slots ignore it.
                                    Logger.logAStatement("FieldFactoryAdapter", "onCreateView", "fieldEnabled:" + fieldEnabled);
                                    // A disabled button stays visible but does not deliver clicks,
                                    // so no broadcast is sent for it.
                                    fieldRightActionTextButton.setEnabled(fieldEnabled);
                                    fieldRightActionTextButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v)
                                        {
                                            Intent fieldFactoryClickIntent =
                                                    new Intent("expenses_field_factory_adapter_events");
                                            fieldFactoryClickIntent.putExtra("FieldIdentifier", fieldIdentifier);
                                            fieldFactoryClickIntent.putExtra("FragmentIdentifier", fragmentIdentifier);
                                            fieldFactoryClickIntent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                            fieldFactoryClickIntent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                            fieldFactoryClickIntent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(fieldFactoryClickIntent);
                                        }
                                    });
                                }
                                else
                                {
                                    fieldRightActionTextButton.setVisibility(View.GONE);
                                }
                            }
                        }
                        // toolbar right action image
                        else if(fieldIdentifier == 6525)
                        {
                            fieldRightActionImageButton = (ImageButton) resultView.findViewById(R.id.field_factory_toolbar_right_action_image);
                            if(fieldRightActionImageButton != null)
                            {
                                if(fieldRendered)
                                {
                                    fieldRightActionImageButton.setImageResource((android.R.color.transparent));
                                    fieldRightActionImageButton.setImageResource(fieldImage);
                                    fieldRightActionImageButton.setColorFilter(fieldForegroundColor);
                                    fieldRightActionImageButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v)
                                        {
                                            Intent fieldFactoryClickIntent =
                                                    new Intent("expenses_field_factory_adapter_events");
                                            fieldFactoryClickIntent.putExtra("FieldIdentifier", fieldIdentifier);
                                            fieldFactoryClickIntent.putExtra("FragmentIdentifier", fragmentIdentifier);
                                            fieldFactoryClickIntent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                            fieldFactoryClickIntent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                            fieldFactoryClickIntent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(fieldFactoryClickIntent);
                                        }
                                    });
                                }
                                else
                                {
                                    fieldRightActionImageButton.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
            }
            return resultView;
        }

        /**
         * Restyles the views found by onCreateView from a new set of entries. Call it only after
         * the view exists: before that, every slot is null and the call does nothing. A null
         * argument is ignored.
         */
        public void updateFieldAdapterToolbarFragment(@Nullable FieldPropertyDataObject fieldPropertyDataObject)
        {
            if(fieldPropertyDataObject != null)
            {
                for (int i = 0; i < fieldPropertyDataObject.size(); i++)
                {
                    // The same attribute rules as in onCreateView apply: every attribute except
                    // FieldTitle must be present and parseable, even for entries that update
                    // nothing.
                    final Field field = fieldPropertyDataObject.get(i);
                    boolean fieldRendered = Boolean.valueOf(field.getAttribute("FieldRendered").toString());
                    boolean fieldEnabled = Boolean.valueOf(field.getAttribute("FieldEnabled").toString());
                    final int fieldIdentifier = Integer.valueOf(field.getAttribute("FieldIdentifier").toString());
                    final int fragmentIdentifier = Integer.valueOf(field.getAttribute("FragmentIdentifier").toString());
                    final int parentFieldIdentifier =  Integer.valueOf(field.getAttribute("ParentFieldIdentifier").toString());
                    final int parentFragmentIdentifier = Integer.valueOf(field.getAttribute("ParentFragmentIdentifier").toString());
                    final int fieldFactoryIdentifier = Integer.valueOf(field.getAttribute("FieldFactoryIdentifier").toString());
                    String fieldTitle = (String) field.getAttribute("FieldTitle");
                    int fieldImage = Integer.valueOf(field.getAttribute("FieldImage").toString());
                    int fieldForegroundColor = Integer.valueOf(field.getAttribute("FieldForegroundColor").toString());
                    int fieldBackgroundColor = Integer.valueOf(field.getAttribute("FieldBackgroundColor").toString());
                    // Entries whose slot was absent from the list given at creation find a null
                    // view and are skipped. This method never adds a slot.
                    if(fieldIdentifier == 6505)
                    {
                        // Unlike the action slots, the center text keeps the long-click listener
                        // set at creation.
                        if(fieldCenterTextView != null)
                        {
                            if(fieldTitle != null)
                            {
                                fieldCenterTextView.setText(fieldTitle);
                            }
                            fieldCenterTextView.setTextColor(fieldForegroundColor);
                            fieldCenterTextView.setBackgroundColor(fieldBackgroundColor);
                        }
                    }
                    else if(fieldIdentifier == 6510)
                    {
                        if(fieldLeftActionTextButton != null)
                        {
                            if(fieldRendered)
                            {
                                if(fieldTitle != null)
                                {
                                    fieldLeftActionTextButton.setText(fieldTitle);
                                }
                                fieldLeftActionTextButton.setTextColor(fieldForegroundColor);
                                fieldLeftActionTextButton.setBackgroundColor(fieldBackgroundColor);
                                // Replacing the listener makes later clicks carry the identifiers
                                // from this update, not those from creation.
                                fieldLeftActionTextButton.setOnClickListener(new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        Intent fieldFactoryClickIntent =
                                                new Intent("expenses_field_factory_adapter_events");
                                        fieldFactoryClickIntent.putExtra("FieldIdentifier", fieldIdentifier);
                                        fieldFactoryClickIntent.putExtra("FragmentIdentifier", fragmentIdentifier);
                                        fieldFactoryClickIntent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                        fieldFactoryClickIntent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                        fieldFactoryClickIntent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(fieldFactoryClickIntent);
                                    }
                                });
                            }
                            else
                            {
                                // A hidden slot stays GONE even if a later entry marks it
                                // rendered, because this method never sets it to VISIBLE.
                                fieldLeftActionTextButton.setVisibility(View.GONE);
                            }
                        }
                    }
                    else if(fieldIdentifier == 6515)
                    {
                        if(fieldLeftActionImageButton != null)
                        {
                            if(fieldRendered)
                            {
                                fieldLeftActionImageButton.setImageResource((android.R.color.transparent));
                                fieldLeftActionImageButton.setImageResource(fieldImage);
                                fieldLeftActionImageButton.setColorFilter(fieldForegroundColor);
                                fieldLeftActionImageButton.setOnClickListener(new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        Intent fieldFactoryClickIntent =
                                                new Intent("expenses_field_factory_adapter_events");
                                        fieldFactoryClickIntent.putExtra("FieldIdentifier", fieldIdentifier);
                                        fieldFactoryClickIntent.putExtra("FragmentIdentifier", fragmentIdentifier);
                                        fieldFactoryClickIntent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                        fieldFactoryClickIntent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                        fieldFactoryClickIntent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(fieldFactoryClickIntent);
                                    }
                                });
                            }
                            else
                            {
                                fieldLeftActionImageButton.setVisibility(View.GONE);
                            }
                        }
                    }
                    else if(fieldIdentifier == 6520)
                    {
                        if(fieldRightActionTextButton != null)
                        {
                            if(fieldRendered)
                            {
                                if(fieldTitle != null)
                                {
                                    fieldRightActionTextButton.setText(fieldTitle);
                                }
                                Logger.logAStatement("FieldFactoryAdapter", "updateFieldAdapterToolbarFragment", "fieldEnabled:" + fieldEnabled);
                                // Enabled state is reapplied on every update, so a button disabled
                                // at creation can be enabled here.
                                fieldRightActionTextButton.setEnabled(fieldEnabled);
                                fieldRightActionTextButton.setTextColor(fieldForegroundColor);
                                fieldRightActionTextButton.setBackgroundColor(fieldBackgroundColor);
                                fieldRightActionTextButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        Intent fieldFactoryClickIntent =
                                                new Intent("expenses_field_factory_adapter_events");
                                        fieldFactoryClickIntent.putExtra("FieldIdentifier", fieldIdentifier);
                                        fieldFactoryClickIntent.putExtra("FragmentIdentifier", fragmentIdentifier);
                                        fieldFactoryClickIntent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                        fieldFactoryClickIntent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                        fieldFactoryClickIntent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(fieldFactoryClickIntent);
                                    }
                                });
                            }
                            else
                            {
                                fieldRightActionTextButton.setVisibility(View.GONE);
                            }
                        }
                    }
                    else if(fieldIdentifier == 6525)
                    {
                        if(fieldRightActionImageButton != null)
                        {
                            if(fieldRendered)
                            {
                                fieldRightActionImageButton.setImageResource((android.R.color.transparent));
                                fieldRightActionImageButton.setImageResource(fieldImage);
                                // As at creation, only the tint changes here; the background of an
                                // image slot is left as it was.
                                fieldRightActionImageButton.setColorFilter(fieldForegroundColor);
                                fieldRightActionImageButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        Intent fieldFactoryClickIntent =
                                                new Intent("expenses_field_factory_adapter_events");
                                        fieldFactoryClickIntent.putExtra("FieldIdentifier", fieldIdentifier);
                                        fieldFactoryClickIntent.putExtra("FragmentIdentifier", fragmentIdentifier);
                                        fieldFactoryClickIntent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                        fieldFactoryClickIntent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                        fieldFactoryClickIntent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(fieldFactoryClickIntent);
                                    }
                                });
                            }
                            else
                            {
                                fieldRightActionImageButton.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        }
    }

}
