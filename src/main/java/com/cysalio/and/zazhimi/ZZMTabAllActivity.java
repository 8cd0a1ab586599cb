package com.cysalio.and.zazhimi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.cysalio.and.zazhimi.fragment.tabLetterSortFragment;

/**
 * All tab (全部): a row of the letters A to Z above the magazines of the chosen letter (A at
 * start), and the search box that opens ZZMSearchActivity.
 */
public class ZZMTabAllActivity extends ZZMBaseFragmentActivity {
    private ViewGroup mLetters;
    private EditText et_search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zzm_tab_all);
        initView();
        showLetter(0);
    }

    private void initView() {
        mLetters = (ViewGroup) findViewById(R.id.all_letters);
        LayoutInflater inflater = LayoutInflater.from(this);
        for (char c = 'A'; c <= 'Z'; c++) {
            TextView letter = (TextView) inflater.inflate(R.layout.zzm_letter_button, mLetters, false);
            letter.setText(String.valueOf(c));
            final int index = c - 'A';
            letter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLetter(index);
                }
            });
            mLetters.addView(letter);
        }

        et_search = (EditText) findViewById(R.id.all_search_input);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    openSearch();
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.all_search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearch();
            }
        });
    }

    /**
     * Marks the letter at index (0 is A) and shows its magazines in fragment_content.
     */
    private void showLetter(int index) {
        for (int i = 0; i < mLetters.getChildCount(); i++) {
            mLetters.getChildAt(i).setSelected(i == index);
        }
        String letter = String.valueOf((char) ('A' + index));
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_content, tabLetterSortFragment.newInstance(letter));
        fragmentTransaction.commit();
    }

    /**
     * With a keyword typed, the search screen searches it at once; without one it opens with its
     * own input.
     */
    private void openSearch() {
        Intent intent = new Intent(this, ZZMSearchActivity.class);
        String keyword = et_search.getText().toString().trim();
        if (!keyword.equals("")) {
            intent.putExtra("keyword", keyword);
        }
        startActivity(intent);
    }

}
