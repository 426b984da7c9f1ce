/*
 * An EditText built from XML attributes that moves the cursor to the end whenever focus changes,
 * and rewrites every semicolon typed or pasted into a comma.
 */
package com.torsavik.common;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

public class HRMEditText extends EditText{

	public HRMEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
        // Both listeners are field initializers, which run before this constructor body, so they
        // are already set when registered here.
        addTextChangedListener(ontextChange);
        setOnFocusChangeListener(onFocus);
    }
	private OnFocusChangeListener onFocus= new OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			EditText edit=(EditText)v;
			
			setSelection(edit.getText().length());
			
		
		}
    };
	String txtOrigin="";
	private TextWatcher ontextChange = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence txtValue, int start, int before,
				int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence txtValue, int start, int count,
				int after) {
			txtOrigin=txtValue.toString().trim();
		}
		
		@Override
		public void afterTextChanged(Editable txtValue) {
			// semicolons are replaced by commas
			if(HRMEditText.this.getText()!=null)
			{
				if(HRMEditText.this.getText().toString().contains(";"))
				{
					// setText re-enters this watcher, but the new text has no ';', so the second
					// pass changes nothing; for "a;b" the field becomes "a,b" with the cursor at
					// 3.
					setText(HRMEditText.this.getText().toString().replace(";", ","));
					setSelection(length());
				}
			}
		}
	};
}
