/*
 * Builds the about screen. init inflates the layout into the inherited view field and wires two
 * buttons: one shows a short toast, and the other toggles the side menu through the inherited
 * myMoveView. The constructor only stores the context, so init must run before view or either
 * button exists.
 */
package com.velberia.voa.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.velberia.voa.R;
import com.velberia.voa.adapter.NormalViewListAdapter;

public class AboutView extends BaseView {

    private Context context;
    private NormalViewListAdapter adapter;
    private Button leftButton;

    public AboutView(Context context) {
        this.context = context;
    }

    @Override
    public void init() {
        view = LayoutInflater.from(context).inflate(R.layout.aboutview, null);
        leftButton = (Button) view.findViewById(R.id.aboutleftButton);
        adapter = new NormalViewListAdapter(context);
        Button btntest = (Button) view.findViewById(R.id.abouttest);
        btntest.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(context, "", Toast.LENGTH_SHORT).show();

            }
        });
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                myMoveView.showHideLeftMenu();

            }
        });
    }
}
