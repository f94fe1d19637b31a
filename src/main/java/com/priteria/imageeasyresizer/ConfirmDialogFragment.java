/*
 * Shows a resize dialog that starts from an image's width and height, lets the user enter a target
 * in pixels or percent, and sends the rounded result to the host activity. onCreate reads the
 * original size and aspect ratio from the arguments, and onAttach takes the host as the listener.
 * onCreateView wires two text watchers, a unit spinner and an aspect checkbox. All of them read
 * and write the shared newWidth and newHeight fields. Each watcher updates the other field, so
 * flags on the fragment stop that echoed edit from being recomputed back.
 */
package com.priteria.imageeasyresizer;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

public class ConfirmDialogFragment extends DialogFragment{

	private int width;
	private int height;
	/**
	 * Width divided by height as a float, for example 1600x1200 gives 1.3333; it derives one side
	 * from the other while the aspect box is checked.
	 */
	private float ratio;
	private float newWidth;
	private float newHeight;
	private boolean isPixels;
	/**
	 * Each flag is true between its watcher's onTextChanged and afterTextChanged. setText on the
	 * other field runs that field's watcher at once, so the other watcher sees the flag and skips.
	 * This keeps the two fields from bouncing edits back and forth.
	 */
	protected boolean iseditingHeight;
	protected boolean iseditingWidth;
	/**
	 * Lowered while the spinner rewrites both fields, so neither watcher recomputes from those
	 * values.
	 */
	protected boolean fromUser = true;
	DialogClickListener mListener;
	private CheckBox chkbox;
	
	public interface DialogClickListener {
		public void onDialogOkClick(int newWidth, int newHeight);
	}
    /**
     * The size is stored in the arguments bundle, so onCreate can read it again when the fragment
     * is recreated.
     */
    public static ConfirmDialogFragment newInstance(int width, int height) {
    	ConfirmDialogFragment f = new ConfirmDialogFragment();

        // Supply width and height as arguments.
        Bundle args = new Bundle();
        args.putInt("width", width);
        args.putInt("height", height);
        f.setArguments(args);

        return f;
    }

    @Override   
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);	    	
		width = getArguments().getInt("width");
		height = getArguments().getInt("height");
		newWidth = width;
		newHeight = height;
		ratio = (width*1.0f) / (height*1.0f);
		setStyle(STYLE_NO_FRAME, R.style.DialogTheme);
    }
    /**
     * The host activity must implement DialogClickListener; otherwise attaching fails with a
     * ClassCastException that names the activity.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
        	// Instantiate the DialogClickListener so we can send events to the host
        	mListener = (DialogClickListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement DialogClickListener");
        }
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_dialog, container, false);
		Button btnYes = (Button) view.findViewById(R.id.buttonOk);
		Button btnNo = (Button) view.findViewById(R.id.buttonCancel);
		final EditText edtWidth = (EditText) view
				.findViewById(R.id.editTextWidth);
		final EditText edtHeight = (EditText) view
				.findViewById(R.id.editTextHeight);
		Spinner spinner = (Spinner) view.findViewById(R.id.spinnerChoice);
		final TextView txtNewSize = (TextView) view.findViewById(R.id.textViewNewSize);
		
		chkbox = (CheckBox) view.findViewById(R.id.checkBoxAspectRatio);
		chkbox.setChecked(true);
		chkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Re-checking restores the starting values, either the original pixels or 100
				// percent. These setText calls run the watchers normally, so newWidth and
				// newHeight are recomputed from them. Unchecking leaves everything as it is.
				if(isChecked){
					if(isPixels){
						edtWidth.setText(width + "");
						edtHeight.setText(height + "");
					}
					else{
						edtWidth.setText("100");
						edtHeight.setText("100");
					}
				}
				
			}
		});
		
		ArrayList<String> categories = new ArrayList<String>();
		categories.add("Pixels");
		categories.add("Percent");
		edtWidth.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				iseditingWidth = true;
				// An empty field leaves newWidth and newHeight at their last values, so OK still
				// sends the previous size.
				if (TextUtils.isEmpty(s)){
				      // No entry 
				}
				else 
					if (!iseditingHeight && fromUser) {
						if (isPixels) {
							if (chkbox.isChecked()) {
								// In pixels with the aspect kept, height follows width: typing 800
								// with a ratio of 1.3333 gives 600. The height field shows the
								// rounded value, while the label shows the float.
								newWidth = Integer.parseInt(s.toString());
								newHeight = newWidth / ratio;
								edtHeight.setText(Math.round(newHeight) + "");
								txtNewSize.setText(newWidth + " x " + newHeight);
							} 
							else {
								newWidth = Integer.parseInt(s.toString());
								txtNewSize.setText(s.toString() + " x " + edtHeight.getText().toString());
							}
						} 
						else {
							int enteredPercent = Integer.parseInt(s.toString());
							if (chkbox.isChecked()) {
								// The percentage is applied in int arithmetic before it is stored,
								// so 50 percent of 1001 gives 500. Height is then width divided by
								// the ratio, and the height field gets the same percentage.
								newWidth = (width * enteredPercent / 100);
								newHeight = newWidth / ratio;
								edtHeight.setText(s.toString() + "");
								txtNewSize.setText(newWidth + " x " + newHeight);
							} 
							else {
								// Without the aspect kept, each side uses its own field's
								// percentage, so this expects the height field to hold a whole
								// number.
								int enteredWPercent = Integer.parseInt(s.toString());
								int enteredHPercent = Integer.parseInt(edtHeight.getText().toString());
								newHeight = (height * enteredHPercent) / 100;
								newWidth = (width * enteredWPercent) / 100;
								txtNewSize.setText(newWidth + " x " + newHeight);
							}
						}
					}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clears the flag once this field's change is done, so the next height edit is
				// processed again.
				iseditingWidth = false;
				
			}
		});
		
		edtHeight.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				iseditingHeight = true;
				if (TextUtils.isEmpty(s)) {
					// No entry
				} else {
					
					// Mirrors the width watcher, with height driving width through multiplication
					// by the ratio.
					if (!iseditingWidth && fromUser) {
						if (isPixels) {

							if (chkbox.isChecked()) {

								newHeight = Integer.parseInt(s.toString());
								// For example, a height of 600 with a ratio of 1.3333 gives a
								// width of 800.
								newWidth = newHeight * ratio;

								edtWidth.setText(Math.round(newWidth) + "");
								txtNewSize.setText(newWidth + " x " + newHeight);
							} else {
								newHeight = Integer.parseInt(s.toString());
								txtNewSize.setText(edtWidth.getText() + " x "
										+ s.toString());
							}

						} else {
							int enteredPercent = Integer.parseInt(s.toString());

							if (chkbox.isChecked()) {
								newHeight = (height * enteredPercent / 100);
								newWidth = newHeight * ratio;
								edtWidth.setText(s.toString() + "");
								txtNewSize.setText(newWidth + " x " + newHeight);
							} else {
								int enteredWPercent = Integer.parseInt(edtWidth
										.getText().toString());
								int enteredHPercent = Integer.parseInt(s
										.toString());
								newHeight = (height * enteredHPercent) / 100;
								newWidth = (width * enteredWPercent) / 100;
								txtNewSize.setText(newWidth + " x " + newHeight);
							}

						}
					}
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				iseditingHeight = false;

			}
		});		
			
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, categories);
	
		dataAdapter.setDropDownViewResource(
		android.R.layout.simple_spinner_dropdown_item);

		spinner.setAdapter(dataAdapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				String item = parent.getItemAtPosition(position).toString();
	            // Switching units resets the target to the original size. fromUser is held false
	            // while both fields are rewritten and is restored at the end.
	            if(item.equalsIgnoreCase("Pixels")){
	            	fromUser = false;
	            	isPixels = true;
	            	newWidth = width;
	            	newHeight = height;
	            	edtWidth.setText(width + "");
	            	edtHeight.setText(height + "");
	            	txtNewSize.setText(width + " x " + height);
	            	fromUser = true;
	            }
	            else if(item.equalsIgnoreCase("Percent")){
	            	fromUser = false;
	            	isPixels = false;
	            	newWidth = width;
	            	newHeight = height;
	            	// In percent mode both fields show 100, while the label keeps the original
	            	// pixel size.
	            	iseditingHeight = true;
	            	iseditingWidth = true;
	            	edtWidth.setText("100");
	            	edtHeight.setText("100");
	            	iseditingHeight = false;
	                iseditingWidth = false;
	            	txtNewSize.setText(width + " x " + height);
	            	fromUser = true;
	            }
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		btnYes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Rounded as the fields show it, so 479.6 is passed as 480.
				mListener.onDialogOkClick(Math.round(newWidth), Math.round(newHeight));
				// OK closes the dialog after notifying the listener; Cancel only closes it, with
				// no callback.
				dismiss();
			}

		});

		btnNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dismiss();

			}
		});

		return view;
	}
	
	
}
