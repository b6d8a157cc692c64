/*
 * Shows search results as rows with the first photo, name and age, like, dislike and report
 * buttons, and a video question badge, and forwards row actions to SearchPresenter. The adapter
 * edits the list it was given, so getUsers and the caller see the same list. Click handlers read
 * the row's adapter position when they run, so rows shifted by earlier removals still map to the
 * right user.
 */
package io.ellefen.amaretto.ui.search_users.adapters;

import adult.dating.amaretto.R;

import android.app.Activity;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import io.ellefen.amaretto.model.UserUI;
import io.ellefen.amaretto.ui.search_users.search.SearchPresenter;

import java.util.List;

public class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.Holder> {

    private final Activity activity;
    private final List<UserUI> users;
    private final SearchPresenter presenter;
    /**
     * When true, the row buttons are hidden; setGridStyle rebinds every row to apply it.
     */
    private boolean gridStyle;

    public UserListAdapter(Activity activity, FragmentManager fragmentManager, List<UserUI> users, SearchPresenter presenter) {
        this.activity = activity;
        this.users = users;
        this.presenter = presenter;
    }

    public void setGridStyle(boolean gridStyle) {
        this.gridStyle = gridStyle;
        notifyDataSetChanged();
    }

    public List<UserUI> getUsers() {
        return users;
    }

    public void addAll(List<UserUI> list) {
        users.addAll(list);
        // Example: 10 rows plus 5 new ones gives an insert of 5 at position 10.
        notifyItemRangeInserted(users.size() - list.size(), list.size());
    }

    public void clear() {
        users.clear();
        notifyDataSetChanged();
    }

    public void itemRemoved(int pos) {
        // Removes the user from the shared list and animates only that row.
        users.remove(pos);
        notifyItemRemoved(pos);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_user, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        UserUI user = users.get(position);
        holder.name.setText(user.getName() + ", " + user.getAge());
        // With no photos the image is cleared, so a recycled row does not keep another user's
        // picture.
        holder.photo.setImageURI(user.getPhotos().isEmpty() ? null : Uri.parse(user.getPhotos().get(0).getUrl()));
        holder.buttons.setVisibility(gridStyle ? View.GONE : View.VISIBLE);
        // Shown only when UserUI found a video question addressed to the signed-in user.
        holder.video.setVisibility(user.getVideo() != null ? View.VISIBLE : View.GONE);
    }

    class Holder extends RecyclerView.ViewHolder {

        final ImageView photo;
        final TextView name;
        final View buttons;
        final View video;

        Holder(View row) {
            super(row);
            photo = row.findViewById(R.id.photo);
            name = row.findViewById(R.id.name);
            buttons = row.findViewById(R.id.buttons);
            video = row.findViewById(R.id.video);
            row.setOnClickListener(v -> presenter.details(user()));
            // The row is removed only in the success callback, and its position is read when that
            // callback runs; a failed like keeps it.
            row.findViewById(R.id.like).setOnClickListener(v -> presenter.like(user(), () -> itemRemoved(getAdapterPosition())));
            row.findViewById(R.id.dislike).setOnClickListener(v -> {
                // The presenter is called first, while user() still finds the disliked user at
                // this position.
                presenter.markDisliked(user(), getAdapterPosition());
                itemRemoved(getAdapterPosition());
            });
            row.findViewById(R.id.report).setOnClickListener(v -> presenter.report(user(), getAdapterPosition()));
            video.setOnClickListener(v -> presenter.video(user(), getAdapterPosition()));
        }

        UserUI user() {
            return users.get(getAdapterPosition());
        }
    }
}
