/*
 * Supplies swipeable list rows for a list of member models, inflating one layout per row. Each row
 * shows a name, a type label, and either a photo or an initial letter. Removal goes through the
 * RemoveMem callback: the trash button hands the row position to the caller that owns the list,
 * and the adapter then redraws and closes any open swipe rows. datasetchange swaps in a new list
 * and redraws.
 */
package com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module1;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.R;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module2.WHGTMKY_LettersView;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module5.WHGTMKY_MembeRModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class WHGTMKY_MemberAdapter extends BaseSwipeAdapter {
    TextView initialView;
    TextView nameView;
    TextView typeView;
    Context context;
    ArrayList<WHGTMKY_MembeRModel> members;
    CircleImageView photoView;
    WHGTMKY_MemberAdapter.RemoveMem removeListener;



    public WHGTMKY_MemberAdapter(Context context, ArrayList<WHGTMKY_MembeRModel> members, WHGTMKY_MemberAdapter.RemoveMem removeListener) {
        this.context = context;
        this.members = members;
        this.removeListener = removeListener;
    }


    /**
     * Stores the reference as given, so the adapter reads the caller's list directly from then on.
     */
    public void datasetchange(ArrayList<WHGTMKY_MembeRModel> arraylist) {
        this.members=arraylist;
        notifyDataSetChanged();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same swipe container id from the row layout, whatever its position.
        return R.id.swipe;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        // Inflated with a null parent, so the layout params of the XML root are not applied;
        // fillValues sets the sizes itself.
        return LayoutInflater.from(context).inflate(R.layout.whgmky_adapter_member,null);
    }

    @Override
    public void fillValues(final int position, final View convertView) {
        photoView = (CircleImageView)convertView.findViewById(R.id.img);

        // The photo size scales with screen width from a 1080-pixel design: on a 720-wide screen
        // 720*125/1080 = 83 pixels square, as integer division truncates.
        RelativeLayout.LayoutParams paramsRL = new RelativeLayout.LayoutParams(context.getResources().getDisplayMetrics().widthPixels * 125/1080, context.getResources().getDisplayMetrics().widthPixels * 125/1080);
        photoView.setLayoutParams(paramsRL);



        initialView = (TextView)convertView.findViewById(R.id.img_name);

        typeView = (TextView)convertView.findViewById(R.id.tv_typephone);

        nameView = (TextView)convertView.findViewById(R.id.tv_name);
        if (!members.get(position).getName().isEmpty()) {
            // Only the first character is tested; if its uppercase form is not in
            // WHGTMKY_LettersView.letters, the placeholder "#" stays.
            String initial=members.get(position).getName().substring(0,1).toUpperCase();
            initialView.setText("#");
            for (String letter:WHGTMKY_LettersView.letters) {
                if(letter.equals(initial)){
                    initialView.setText(initial);
                    break;
                }
            }
            // A null photo URI shows the initial; a non-null one is loaded into the photo by Glide
            // and hides the initial.
            if(members.get(position).getPhotoUri()==null){
                photoView.setVisibility(View.GONE);
                initialView.setVisibility(View.VISIBLE);
            }else{
                photoView.setVisibility(View.VISIBLE);
                Glide.with(context).load(members.get(position).getPhotoUri()).into(photoView);
                initialView.setVisibility(View.GONE);
            }

            nameView.setText(members.get(position).getName());
            typeView.setText("mobile");
        }
        else{
            photoView.setVisibility(View.GONE);
            initialView.setVisibility(View.VISIBLE);
            initialView.setText("#");
            nameView.setText(members.get(position).getNumber().get(0));
            typeView.setText("unknown");
        }


        ImageView trash = (ImageView)convertView.findViewById(R.id.trash);
        // The trash width is scaled from a 1080-wide design and its height from a 1920-tall one,
        // e.g. 230 by 185 pixels on a 1080x1920 screen.
        LinearLayout.LayoutParams paramsLL = new LinearLayout.LayoutParams(context.getResources().getDisplayMetrics().widthPixels * 230/1080, context.getResources().getDisplayMetrics().heightPixels * 185/1920);
        paramsLL.gravity = Gravity.CENTER;
        trash.setLayoutParams(paramsLL);

        trash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback gets the position captured when this row was bound; the caller
                // removes the item, then the list redraws and any swiped-open rows close.
                removeListener.Remove(position);

                notifyDataSetChanged();
                closeAllItems();
            }
        });

    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so a row's id changes when an item above it is removed.
        return position;
    }


    public interface RemoveMem{
        void Remove(int pos);
    }
}
