/*
 * Lists domain names as rows, each with five radio buttons for a rating. setData replaces the
 * domains and setRatings supplies saved ratings, and each call rebinds every row. Binding checks
 * the button whose number is the leading digit of any rating whose name matches the row's domain,
 * ignoring case. When the user checks a button, the row reports its domain and a zero-based rating
 * to the listener set through setOnRatingChangeListner.
 */
package com.cyvaren.app.teacher.menu;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cyvaren.app.R;

import java.util.List;

public class AffectiveDomineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private List<String> domains;
	List<String> baseRatings;
	/**
	 * Saved ratings to pre-check; null until setRatings is called.
	 */
	List<Rating> ratings;
	private String title;
	public OnRatingChangeListner onRatingChangeListner;

	public AffectiveDomineAdapter(Context context, List<String> domains, String title, List<String> baseRatings) {
		this.domains = domains;
		this.title = title;
		this.baseRatings = baseRatings;
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_row_item, parent, false);
		DomainHolder recyclerViewHolder = new DomainHolder(view);
		return recyclerViewHolder;

	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof DomainHolder) {
			DomainHolder domainHolder = (DomainHolder) holder;
			domainHolder.commentCategory.setText(domains.get(position));
			// With no ratings, binding only sets the domain text.
			if (ratings != null && !ratings.isEmpty()) {
				for (Rating r : ratings) {
					// Every matching rating is applied in list order, so when names repeat the
					// last match decides the checked button. Checking a button here also fires the
					// group's change listener.
					if (domains.get(position).equalsIgnoreCase(r.name)) {
						// A non-digit first character or an empty rating string throws and is only
						// logged; a digit outside 1 to 5 matches no case, so no button is checked.
						try {
							// the first character of the rating text holds its 1-5 value
							int rating = Integer.parseInt(r.rating.substring(0, 1).trim());
							switch (rating) {
								case 1:
									domainHolder.radioButton1.setChecked(true);
									break;
								case 2:
									domainHolder.radioButton2.setChecked(true);
									break;
								case 3:
									domainHolder.radioButton3.setChecked(true);
									break;
								case 4:
									domainHolder.radioButton4.setChecked(true);
									break;
								case 5:
									domainHolder.radioButton5.setChecked(true);
									break;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}
			}
		}
	}

	@Override
	public int getItemCount() {
		// Null domains give zero rows.
		return domains != null ? domains.size() : 0;
	}

	public void setData(List<String> domains) {
		this.domains = domains;
		notifyDataSetChanged();
	}

	public void setRatings(List<Rating> ratings) {
		this.ratings = ratings;
		notifyDataSetChanged();

	}

	public void setOnRatingChangeListner(OnRatingChangeListner onRatingChangeListner) {
		this.onRatingChangeListner = onRatingChangeListner;
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so an id names the same domain only while the list order stays
		// unchanged.
		return position;
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {

		private TextView title;


		public ViewHolder(View itemView) {
			super(itemView);

			title = itemView.findViewById(R.id.tv_effective_item);

		}
	}

	public class DomainHolder extends RecyclerView.ViewHolder {

		private TextView commentCategory;
		private RadioGroup radioGroup;
		private RadioButton radioButton1;
		private RadioButton radioButton2;
		private RadioButton radioButton3;
		private RadioButton radioButton4;
		private RadioButton radioButton5;

		public DomainHolder(View itemView) {
			super(itemView);
			commentCategory = itemView.findViewById(R.id.tv_item);
			radioGroup = itemView.findViewById(R.id.rb_item_rating);
			radioButton1 = itemView.findViewById(R.id.rb_item_rating1);
			radioButton2 = itemView.findViewById(R.id.rb_item_rating2);
			radioButton3 = itemView.findViewById(R.id.rb_item_rating3);
			radioButton4 = itemView.findViewById(R.id.rb_item_rating4);
			radioButton5 = itemView.findViewById(R.id.rb_item_rating5);
			// Registered once per holder. The domain is looked up when the change happens, not
			// when the holder is bound.
			radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// reported ratings are zero-based
					int rating = 0;
					// The button's id picks the value. For example, the third button gives 2. An
					// id that matches no case leaves the value at 0.
					switch (checkedId) {
						case R.id.rb_item_rating1:
							rating = 0;
							break;
						case R.id.rb_item_rating2:
							rating = 1;
							break;
						case R.id.rb_item_rating3:
							rating = 2;
							break;
						case R.id.rb_item_rating4:
							rating = 3;
							break;
						case R.id.rb_item_rating5:
							rating = 4;
							break;
					}

					// getAdapterPosition gives the row this holder shows now, so a recycled holder
					// reports its current domain.
					onRatingChangeListner.onRatingChange(domains.get(getAdapterPosition()), rating);
				}
			});
		}
	}

	/**
	 * Receives the domain name and the zero-based rating, 0 to 4.
	 */
	public interface OnRatingChangeListner {
		void onRatingChange(String domain, int rating);
	}

	/**
	 * A saved rating: name is matched against a domain, ignoring case, and the first character of
	 * rating holds the value from 1 to 5.
	 */
	public static class Rating {
		String name;
		String rating;

		public Rating(String name, String rating) {
			this.name = name;
			this.rating = rating;
		}
	}
}
