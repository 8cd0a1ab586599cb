/*
 * Shows search results for a keyword that is either typed by the user or passed in as the
 * "keyword" intent extra. With no extra, the input box starts a search when the keyboard's search
 * action fires. With an extra, the input and its icon are hidden and the search runs at once.
 * search swaps a searchFragment for the keyword into fragment_content.
 */
package com.cysalio.and.zazhimi;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.cysalio.and.zazhimi.fragment.searchFragment;

public class ZZMSearchActivity extends ZZMBaseFragmentActivity {
    private EditText et_input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zzm_search);
        initView();
    }

    private void initView() {
        String key = getIntent().getStringExtra("keyword");
        // The test is for null only: an empty-string extra still takes the else path and hides the
        // input, and search then ignores it, so nothing is searched.
        if (key == null) {

            et_input = (EditText) this.findViewById(R.id.iv_input);
            et_input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    // Gaining focus clears both the hint and any previous text, so each search
                    // starts from an empty box.
                    if (hasFocus) {
                        et_input.setHint("");
                        et_input.setText("");
                    }
                }

            });
            et_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        String keyword = et_input.getText().toString();
                        search(keyword);
                    }
                    // Returning false lets the editor go on with its default handling of the
                    // action.
                    return false;
                }
            });
        } else {
            findViewById(R.id.iv_input).setVisibility(View.INVISIBLE);
            findViewById(R.id.iv_icon).setVisibility(View.INVISIBLE);
            search(key);
        }

    }

    private void search(String keyword) {
        // Empty keywords are ignored; each non-empty search replaces the previous results
        // fragment.
        if (!keyword.equals("")) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragment_content, searchFragment.newInstance(keyword));
            fragmentTransaction.commit();
        }
    }

}
