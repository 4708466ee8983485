/*
 * Builds the information menu from the informationTexts string array as soon as it is constructed.
 * Each row's id is its position in the array, stored as a string. A tap parses that id and picks
 * the target by position: InfoActivity with a flag extra, GettingThere, or a send intent for
 * feedback mail. The order of entries in the array must therefore match the switch cases.
 */
package com.dornevan.quaratix.utils.adapter;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevan.quaratix.R;
import com.dornevan.quaratix.activities.GettingThere;
import com.dornevan.quaratix.activities.InfoActivity;
import com.dornevan.quaratix.versioning.PnmManager;
import com.quaratix.dao.QuaratixDao;
import com.quaratix.entity.QuaratixVenueInfo;

import java.util.ArrayList;
import java.util.List;

import garsavo.maps.gui.Item;
import garsavo.maps.gui.SectionItem;

public class InfoAdapter {

	private EditText searchField;
	private ListActivity activity;

	public InfoAdapter(ListActivity activity) {

		this.activity = activity;
		// Calling filldata here means the list adapter is already set on the activity when
		// construction returns.
		filldata();

	}

	private void filldata() {
		List<Item> list = new ArrayList<Item>();
		int i = 0;
		for (String text : activity.getResources().getStringArray(
				R.array.informationTexts)) {
			// The Facebook entry's text becomes "<venue name>- Facebook", taken from the first
			// venue info in the database named by PnmManager's pnm.
			if (text.contains("Facebook")) {
				QuaratixDao dao = new QuaratixDao(activity, PnmManager.getInstance(activity).getPnm());
				QuaratixVenueInfo ven = (QuaratixVenueInfo) dao.getVenueInfos().get(0);
				text = ven.getName() + "- Facebook";
			}

			// The index becomes the id, so the third entry gets "2", which the click handler maps
			// to the feedback mail.
			SectionItem infoItem = new SectionItem(text, String.valueOf(i));
			list.add(infoItem);
			i++;
		}

		activity.setListAdapter(new InfoItemAdapter(activity, list));
	}

	public class InfoItemAdapter extends ArrayAdapter<Item> {
		private List<Item> items;

		public InfoItemAdapter(Context context, List<Item> items) {
			super(context, 0, items);

			this.items = items;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = convertView;
			final Item i = items.get(position);
			if (view == null) {
				LayoutInflater vi = (LayoutInflater) activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = vi.inflate(R.layout.searchable_list_item, null);
			}
			TextView textField = (TextView) view.findViewById(R.id.textField);
			if (textField != null) {
				textField.setText(items.get(position).getTitle());
			}
			// If the layout has no imgSpecialOffer, the resulting exception is printed and the row
			// still renders with its text.
			try {
				((ImageView) view.findViewById(R.id.imgSpecialOffer))
						.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = null;

					// Ids outside 0 to 5 match no case and leave intent null, so the check below
					// starts nothing.
					switch (Integer.parseInt(i.getId())) {
					case 0:
						intent = new Intent(activity, InfoActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("details", "1");
						intent.putExtras(bundle);
						break;

					// Reads the first venue info again at tap time and passes its name as the
					// header extra.
					case 1: {
						QuaratixDao dao = new QuaratixDao(activity, PnmManager.getInstance(activity).getPnm());
						QuaratixVenueInfo ven = (QuaratixVenueInfo) dao.getVenueInfos().get(0);
						intent = new Intent(activity, InfoActivity.class);
						Bundle bun = new Bundle();
						bun.putString("header", ven.getName());
						intent.putExtras(bun);
						break;
					}
					case 4: {
						intent = new Intent(activity, InfoActivity.class);
						Bundle opening = new Bundle();
						opening.putString("opening", "1");
						// Besides the opening flag, the literal "venue" is sent as venueId.
						opening.putString("venueId", "venue");
						intent.putExtras(opening);
						break;
					}

					case 5: {
						intent = new Intent(activity, InfoActivity.class);
						Bundle service = new Bundle();
						service.putString("service", "1");
						intent.putExtras(service);
						break;
					}

					case 3: {
						intent = new Intent(activity, GettingThere.class);
						break;
					}

					case 2: {
						// Builds a send intent with a fixed recipient and the subject from
						// feedbackMailSubject; it is not wrapped in a chooser.
						intent = new Intent(Intent.ACTION_SEND);
						intent.setType("plain/text");
						intent.putExtra(
								Intent.EXTRA_EMAIL,
								new String[] { "feedback@shopping-centre.example" });
						intent.putExtra(
								Intent.EXTRA_SUBJECT,
								activity.getResources().getString(
										R.string.feedbackMailSubject));
						break;
					}

					}
					if (intent != null)
						activity.startActivity(intent);

				}
			});

			return view;
		}
	}

}
