/*
 * Asks for a line of text and, on done, stores it in the static field text for the text and tag
 * tools to read. Input that is empty or only whitespace is refused with a toast.
 */
package com.mibebex;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import com.peldario.lovevideomaker.R;
import com.utils.MediaHelper;

/**
 * Asks for the text that the text and tag tools lay over the picture; they read it from text.
 */
public class TextAdd extends AppCompatActivity {

	/**
	 * Keeps its value after this screen finishes, until the next done replaces it.
	 */
	public static String text;

	EditText editText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text_add);
		MediaHelper.setupToolbar(this, "Text");
		editText = (EditText) findViewById(R.id.edit_text);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.process_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_done) {
			// Whitespace-only text counts as empty, but the text stored below is not trimmed.
			if (editText.getText().toString().trim().length() == 0) {
				Toast.makeText(this, "Please Enter Text.", Toast.LENGTH_SHORT).show();
			} else {
				text = editText.getText().toString();
				setResult(RESULT_OK);
				finish();
			}
		}
		return super.onOptionsItemSelected(item);
	}
}
