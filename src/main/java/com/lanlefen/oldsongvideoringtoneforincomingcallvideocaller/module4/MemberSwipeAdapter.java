/*
 * Binds a list of GroupedMember items into swipeable rows. generateView inflates a row, fillValues
 * fills it on each bind, and the swipe library finds the swipe container through
 * getSwipeLayoutResourceId. Each row shows the group label, the member's name (or its first number
 * if it has no name), and either a photo or an initial badge. A trash control revealed by swiping
 * passes the row position to a RemoveMem listener and then refreshes the list.
 */
package com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module4;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.R;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module2.WHGTMKY_LettersView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class MemberSwipeAdapter extends BaseSwipeAdapter {
    Context context;
    ArrayList<GroupedMember> contacts;
    /**
     * These view fields are reassigned on every fillValues call, so they only refer to whichever
     * row was bound last.
     */
    TextView nameView, typeView, initialView, groupView;
    CircleImageView photoView;
    RemoveMem removeListener;

    public MemberSwipeAdapter(Context context, ArrayList<GroupedMember> contacts, RemoveMem removeListener) {
        this.context = context;
        this.contacts = contacts;
        this.removeListener = removeListener;
    }

    @Override
    public void fillValues(final int position, View convertView) {
        photoView = (CircleImageView) convertView.findViewById(R.id.img);
        initialView = (TextView) convertView.findViewById(R.id.img_name);
        groupView = (TextView) convertView.findViewById(R.id.tv_group);
        typeView = (TextView) convertView.findViewById(R.id.tv_typephone);
        nameView = (TextView) convertView.findViewById(R.id.tv_name);
        groupView.setText("Group: " + contacts.get(position).getGroup());
        if (!contacts.get(position).getRow().getName().isEmpty()) {
            // Takes the first character in upper case; for example "anna" gives "A". It is shown
            // only when it equals an entry of WHGTMKY_LettersView.letters; otherwise the "#" set
            // just before stays.
            String initial = contacts.get(position).getRow().getName().substring(0, 1).toUpperCase();
            initialView.setText("#");
            for (String c : WHGTMKY_LettersView.letters) {
                if (c.equals(initial)) {
                    initialView.setText(initial);
                    break;
                }
            }
            // A null photo URI shows the initial badge instead; otherwise Glide loads the URI into
            // the round image and the badge is hidden.
            if (contacts.get(position).getRow().getPhotoUri() == null) {
                photoView.setVisibility(View.GONE);
                initialView.setVisibility(View.VISIBLE);
            } else {
                photoView.setVisibility(View.VISIBLE);
                Glide.with(context).load(contacts.get(position).getRow().getPhotoUri()).into(photoView);
                initialView.setVisibility(View.GONE);
            }
            nameView.setText(contacts.get(position).getRow().getName());
            typeView.setText("mobile");
        } else {
            photoView.setVisibility(View.GONE);
            initialView.setVisibility(View.VISIBLE);
            initialView.setText("#");
            nameView.setText(contacts.get(position).getRow().getNumber().get(0));
            typeView.setText("unknown");
        }
        // The listener is set again on each bind and captures this bind's position.
        convertView.findViewById(R.id.trash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeListener.Remove(position);
                // The refresh shows the removal only if the listener removed the item from the
                // same list this adapter holds. closeAllItems then closes any row left swiped
                // open.
                notifyDataSetChanged();
                closeAllItems();
            }
        });
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        // The row is inflated without a parent; the list attaches it later.
        return LayoutInflater.from(context).inflate(R.layout.whgmky_contact_member_2, null);
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift after a removal.
        return position;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    /**
     * Receives the adapter position of the row whose trash control was tapped.
     */
    public interface RemoveMem {
        public void Remove(int pos);
    }
}
