/*
 * Stand-in for MobTools' MobUIShell, the activity that ShareSDK shows its screens in: here the
 * share sheet's list. show() starts it with the title and the items; picking one closes the screen
 * and hands the pick on; back closes it without a pick.
 */
package com.mob.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class MobUIShell extends Activity {
    private static AdapterView.OnItemClickListener onPick;

    public static void show(Context context, String title, String[] items, AdapterView.OnItemClickListener pick) {
        onPick = pick;
        context.startActivity(new Intent(context, MobUIShell.class).putExtra("title", title).putExtra("items", items));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        final AdapterView.OnItemClickListener pick = onPick;
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, getIntent().getStringArrayExtra("items")));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                finish();
                pick.onItemClick(parent, view, position, id);
            }
        });
        setContentView(list);
    }
}
