/*
 * Lists every stored list through ListAdapter and adds new ones from a dialog. The adapter is kept
 * in a field because two paths change the data under it: a successful add in the dialog, and a
 * return from another screen through onRestart. Both paths end in adapter.reload(). A new list is
 * written only after its title passes the blank check, and the dialog stays open until then.
 */
package com.teltarel.beforeandafter;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.teltarel.beforeandafter.adapter.ListAdapter;
import com.teltarel.beforeandafter.database.Database;
import com.teltarel.beforeandafter.database.ListItem;
import com.teltarel.beforeandafter.tools.Util;

/**
 * The app's start: every list as a card, and a button that adds a new one.
 */
public class ListActivity extends AppCompatActivity {

    private ListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        RecyclerView recycler_list = findViewById(R.id.recycler_list);
        recycler_list.setLayoutManager(new LinearLayoutManager(this));
        // ListAdapter looks up list_data and empty_data, so it is built after setContentView.
        adapter = new ListAdapter(this);
        recycler_list.setAdapter(adapter);

        findViewById(R.id.photo_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNewDialog();
            }
        });
    }

    /**
     * Back from a list's photos or gallery: counts and newest photos may have changed.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        adapter.reload();
    }

    private void showNewDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("새 목록");
        // The back key and outside taps can't close the dialog; only the close button or a
        // successful add ends it.
        builder.setCancelable(false);
        final View iv = getLayoutInflater().inflate(R.layout.dialog_new, null);
        builder.setView(iv);
        // No listener is given here, because a builder listener would let AlertDialog dismiss
        // after any tap, even with a blank title.
        builder.setPositiveButton("추가", null);
        builder.setNegativeButton("닫기", null);
        final AlertDialog alert = builder.create();
        alert.show();

        // getButton returns null until the dialog is shown, so this follows show(). Replacing the
        // button's own listener is what keeps the dialog open after a refused title.
        Button positiveButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText group_name = iv.findViewById(R.id.group_name);
                String str = group_name.getText().toString();
                // Only the trimmed text is tested, so "   " is refused, while a title such as " a
                // " is stored with its spaces.
                if (str.trim().length() < 1) {
                    TextInputLayout inputLayout = iv.findViewById(R.id.textInputLayout);
                    inputLayout.setError("제목을 입력해주세요!!");
                } else {
                    ListItem item = new ListItem();
                    item.setTitle(str);
                    Database.getHelper(getApplicationContext()).insert(item);
                    adapter.reload();
                    Util.toast(getApplicationContext(), "추가되었습니다.");
                    alert.cancel();
                }
            }
        });
    }
}
