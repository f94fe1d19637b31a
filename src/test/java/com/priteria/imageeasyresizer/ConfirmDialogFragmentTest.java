/*
 * Tests the custom-size dialog of a 400x300 image. Setup opens the image screen, picks the first
 * entry of the Resize list and takes the view of the fragment tagged "dialog". Each test sets the
 * dialog's spinner, aspect checkbox and fields, then checks the linked field and the resolution
 * label after OK or Cancel. The size arithmetic checked here is in the asserts: with the ratio
 * locked, width 200 gives height 200 * 300 / 400 = 150.
 */
package com.priteria.imageeasyresizer;

import static com.priteria.imageeasyresizer.Screens.idle;
import static com.priteria.imageeasyresizer.Screens.jpeg;
import static com.priteria.imageeasyresizer.Screens.open;
import static com.priteria.imageeasyresizer.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * "Custom Size" in the Resize list of a 400x300 image, through the dialog's own views.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogFragmentTest {

    private FullImageActivity activity;
    private View dialog;

    @Before
    public void openCustomSize() throws Exception {
        activity = open(jpeg(400, 300));
        activity.findViewById(R.id.ButtonResize).performClick();
        // Item 0 is "Custom Size", as the preset test in FullImageActivityTest confirms.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        // Found by tag, which is also how the tests later check that the dialog is gone.
        dialog = activity.getSupportFragmentManager().findFragmentByTag("dialog").getView();
    }

    private void type(int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    /**
     * Clicks a dialog button and reads the screen's label in "W X H" form after the main looper
     * has run.
     */
    private String resolutionAfter(int button) {
        dialog.findViewById(button).performClick();
        idle();
        return text(activity, R.id.textViewResolution);
    }

    @Test
    public void pixelsWithTheRatioLockedFollowTheWidth() {
        type(R.id.editTextWidth, "200");
        // The height follows the width as soon as the text is set, before any button is pressed.
        assertEquals("150", ((EditText) dialog.findViewById(R.id.editTextHeight)).getText().toString());
        assertEquals("200 X 150", resolutionAfter(R.id.buttonOk));
        // OK removes the dialog fragment as well as resizing.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void pixelsUnlockedTakeBothFields() {
        ((CheckBox) dialog.findViewById(R.id.checkBoxAspectRatio)).setChecked(false);
        type(R.id.editTextWidth, "200");
        type(R.id.editTextHeight, "100");
        assertEquals("200 X 100", resolutionAfter(R.id.buttonOk));
    }

    @Test
    public void percentWithTheRatioLocked() {
        ((Spinner) dialog.findViewById(R.id.spinnerChoice)).setSelection(1);
        idle();
        assertEquals("100", ((EditText) dialog.findViewById(R.id.editTextWidth)).getText().toString());
        type(R.id.editTextWidth, "50");
        // 50 percent with the ratio locked gives 200 X 150 for a 400x300 image.
        assertEquals("200 X 150", resolutionAfter(R.id.buttonOk));
    }

    @Test
    public void percentUnlockedKeepsEachFieldAndSwitchingModesStartsAgain() {
        Spinner choice = (Spinner) dialog.findViewById(R.id.spinnerChoice);
        choice.setSelection(1);
        idle();
        ((CheckBox) dialog.findViewById(R.id.checkBoxAspectRatio)).setChecked(false);
        type(R.id.editTextWidth, "50");
        // Unlocked, typing a width leaves the height at its reset value of 100, and typing a
        // height leaves the width alone.
        assertEquals("100", ((EditText) dialog.findViewById(R.id.editTextHeight)).getText().toString());
        type(R.id.editTextHeight, "25");
        assertEquals("50", ((EditText) dialog.findViewById(R.id.editTextWidth)).getText().toString());
        // Going back to pixel mode discards the percent values, so OK keeps the image at 400 X
        // 300.
        choice.setSelection(0);
        idle();
        assertEquals("400 X 300", resolutionAfter(R.id.buttonOk));
    }

    @Test
    public void anEmptiedFieldIsSkippedAndCancelKeepsTheImage() {
        TextView label = (TextView) dialog.findViewById(R.id.textViewNewSize);
        String before = label.getText().toString();
        // An empty field is skipped: the new-size label keeps its text instead of changing.
        type(R.id.editTextWidth, "");
        assertEquals(before, label.getText().toString());
        // Cancel leaves the resolution unchanged.
        assertEquals("400 X 300", resolutionAfter(R.id.buttonCancel));
    }
}
