/*
 * Mutable holder for the five toolbar widgets that FragmentToolbar looks up. Each field starts
 * null and stays null unless its setter is called, and FragmentToolbar calls the setters only when
 * the toolbar fragment and its view both exist.
 */
package com.oracle.Expenses.toolbarhandler.data;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

public class ToolbarComponents {
    /**
     * Centre title view; the other four fields are the left and right image buttons and text
     * buttons.
     */
    private TextView centerText;
    private ImageButton leftActionImage;
    private ImageButton rightActionImage;
    private Button leftActionText;
    private Button rightActionText;

    public TextView getCenterText() {
        return centerText;
    }

    public void setCenterText(TextView centerText) {
        this.centerText = centerText;
    }

    public ImageButton getLeftActionImage() {
        return leftActionImage;
    }

    public void setLeftActionImage(ImageButton leftActionImage) {
        this.leftActionImage = leftActionImage;
    }

    public ImageButton getRightActionImage() {
        return rightActionImage;
    }

    public void setRightActionImage(ImageButton rightActionImage) {
        this.rightActionImage = rightActionImage;
    }

    public Button getLeftActionText() {
        return leftActionText;
    }

    public void setLeftActionText(Button leftActionText) {
        this.leftActionText = leftActionText;
    }

    public Button getRightActionText() {
        return rightActionText;
    }

    public void setRightActionText(Button rightActionText) {
        this.rightActionText = rightActionText;
    }
}
