/*
 * Dialog that turns the integer typed into an EditText into English words as the user types. An
 * optional "intTxt" argument pre-fills the field and puts the cursor at its end. Watch recomputes
 * the words on every text change and clears them when the text does not parse.
 */
package gh.com.ssaf.result.transmission;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import gh.com.ssaf.tools.IntToEnglish;

public class IntToEnglishFragment extends DialogFragment {
	public IntToEnglishFragment() {
		// Sets an empty Bundle so that getArguments() in onCreateView is never null; callers may
		// add "intTxt" before showing the dialog.
		setArguments(new Bundle());
	}
	
	 @Override
     public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
     }
		
				 
	private TextView english;
	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 View view = inflater.inflate(R.layout.inttoenglish, container, false);		
		 EditText inputNumber = (EditText) view.findViewById(R.id.integer);		 
		 String intTxt = getArguments().getString("intTxt");
		 english = (TextView) view.findViewById(R.id.english);		 
		 		 
		 inputNumber.addTextChangedListener(new Watch());	// react to changes in this EditText
		 
		 if(intTxt!=null) {
			inputNumber.setText(intTxt, TextView.BufferType.SPANNABLE);
			Selection.setSelection(inputNumber.getText(), intTxt.length());		
		 }
				 	
		 return view;
	 }

	 public class Watch implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s,int start,int count,int after){}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String txt = s.toString();
			try {
				// Leading zeros are stripped first because Integer.decode reads a leading 0 as
				// octal: "010" would become 8, but after stripping it is "10", which gives 10.
				// Empty, non-numeric or out-of-range text throws, and the words are cleared.
				english.setText(IntToEnglish.toEnglish(Integer.decode(stripStartingZero(txt))));
			} catch(Exception e) {
				english.setText("");
			}
		}
		@Override
		public void afterTextChanged(Editable s) {}
	}
	 
	 /**
	  * Removes leading '0' characters but always keeps the last character: "007" becomes "7",
	  * "000" becomes "0", and "0" stays as it is. Text starting with a sign, such as "-05", is
	  * left unchanged.
	  */
	 public static String stripStartingZero(String strVal) {
		 int len = strVal.length();
		 if(len > 1) {
			 int i = 0;
			 while(i < len-1) {
				 if(strVal.charAt(i)=='0')
					 i++;
				 else
					 break;
			 }
			 
			 strVal = strVal.substring(i);			 
		 }
		 
		 return strVal;
	 }
}
