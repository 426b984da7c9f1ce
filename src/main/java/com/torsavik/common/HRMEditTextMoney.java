/*
 * An EditText for whole money amounts. After each edit it strips commas, keeps at most 14
 * characters, regroups the number with commas in threes and repositions the cursor. It tracks
 * state across the re-entrant setText call in selectionIndex, isSetTextAgain and oldValueLength.
 * On focus loss it calls the optional onAfterMoneyChanged callback.
 */
package com.torsavik.common;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class HRMEditTextMoney extends EditText{
	public HRMEditTextMoney(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(ontextChange);
        setOnFocusChangeListener(onFocus);
    }
	 private OnFocusChangeListener onFocus= new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText edit=(EditText)v;
				
				setSelection(edit.getText().length());
				// Only losing focus fires the callback, so a listener sees the value after editing
				// ends.
				if(!hasFocus){
					if(onAfterMoneyChanged!=null)
						onAfterMoneyChanged.dosomethingAfterChanged();
				}
			}
	    };
    public IAfterTextChanged onAfterMoneyChanged=null;
    public TextWatcher ontextChange = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable e) {
            if (e != null) {
                if (e.length()==0) {
                    // Clearing the field writes "0", which re-enters this watcher and formats as
                    // "0".
                    setText("0");
                    setSelection(getText().length());
                } else {
                    String value = e.toString().replaceAll(",", "");
                    if(value.length()>14)
                    	value=value.substring(0,14);
                    DecimalFormatSymbols symbol = new DecimalFormatSymbols();
                    symbol.setGroupingSeparator(',');
                    DecimalFormat formatter = new DecimalFormat("##,###,###,###,###",symbol);
                    formatter.setGroupingUsed(true);
                    // The text must parse as a number. The pattern has no fraction digits, so any
                    // decimal part is rounded away; for example "1234567" formats as "1,234,567".
                    double dblvalue = Double.parseDouble(value);
                   String strPrice = formatter.format(dblvalue);
                    
                    // The cursor is read only on the outer call; in the nested call from setText
                    // it no longer marks where the user typed.
                    if(isSetTextAgain==false)
                		selectionIndex=getSelectionStart();
                    
                 	if (!strPrice.equalsIgnoreCase(e.toString())) { // avoid
        				// this to
        				// be called
        				// twice
        				isSetTextAgain = true;
        				// This re-enters afterTextChanged; the nested call finds the text already
        				// formatted, clears the flag and does the cursor adjustment first.
        				setText(strPrice);
        				
        			} else {
        				isSetTextAgain = false;// reset the flag
        			}
                 	
                 	
           
                	// move the cursor past a newly added or removed grouping separator
                	if(strPrice.length()>oldValueLength){
	        				// Old lengths 3, 7, 11 and 15 are one digit short of a new comma:
	        				// typing a fourth digit into "999" gives "9,999", and the cursor
	        				// captured at 4 becomes 5.
	        				switch(oldValueLength){
	    					case 3:
	    					case 7:
	    					case 11:
	    					case 15:
	    						selectionIndex++;
	    						break;
	    					}

        			}
                	if(strPrice.length()<oldValueLength){
        				// Lengths 5, 9, 13 and 17 lose a comma on deletion: removing the last
        				// digit of "1,000" gives "100", moving the cursor from 4 to 3.
        				switch(oldValueLength){
        					case 5:
        					case 9:
        					case 13:
        					case 17:
        						selectionIndex--;
        						break;
        				}
        			}
    				if(selectionIndex<0)
    					selectionIndex=0;
    				if(selectionIndex>strPrice.length())
    				{
    					setSelection(strPrice.length());
    				}
    				else
    					setSelection(selectionIndex);
    				
    				// This is stored on every pass, nested one included, so the outer pass
    				// compares against the length just set and does not shift the cursor twice.
    				oldValueLength=strPrice.length();

                }

            }
            
        	

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
        }
    };
    /**
     * Each field keeps its own cursor, re-entry flag and previous length.
     */
    public int selectionIndex=0;
    public Boolean isSetTextAgain=false;
    public int oldValueLength=0;
    public interface IAfterTextChanged{
    	public void dosomethingAfterChanged();
    }
}
