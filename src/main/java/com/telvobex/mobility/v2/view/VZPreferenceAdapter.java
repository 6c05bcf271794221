/*
 * Binds a list of VZPreferenceModel entries to settings-style rows and reacts to seek bar drags on
 * those rows. Each getView call inflates the row layout and gathers its subviews into a
 * PreferenceViewHolder. It shows the section header and footer only when their text is non-empty,
 * picks one row group by the model's PREFERENCE_TYPE and fills it, then gives every text view
 * found the regular typeface. Seek bar rows carry their list position and their label in view
 * tags, so onProgressChanged can find the model, pass the value through its
 * OnProgressChangeTextListener and write the result back. setData swaps in a new model list.
 */
package com.telvobex.mobility.v2.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.telvobex.mobility.R;
import com.telvobex.mobility.framework.VZFileUtils;
import com.telvobex.mobility.framework.VZStringUtils;
import com.telvobex.mobility.v2.client.model.Participant;
import com.telvobex.mobility.v2.client.model.VZListItem;
import com.telvobex.mobility.v2.view.VZPreferenceModel.PREFERENCE_TYPE;
import com.telvobex.mobility.v2.view.VZTypefaces.VZTypefaceStyle;

import java.util.ArrayList;

public class VZPreferenceAdapter extends ArrayAdapter<VZPreferenceModel> implements 
	SectionIndexer,
	Filterable,
	OnSeekBarChangeListener {

	public static final String TAG = VZPreferenceAdapter.class.getSimpleName();
	/**
	 * Rows are read from this list by position; the constructor stores the same list it hands to
	 * the ArrayAdapter superclass, so in-place edits here act on the list the superclass was
	 * given.
	 */
	public ArrayList<VZPreferenceModel> items = new ArrayList<VZPreferenceModel>();

	/**
	 * Filled by setData with the same models as items but kept as a separate list, so later edits
	 * to items leave it unchanged.
	 */
	public ArrayList<VZPreferenceModel> allItems = new ArrayList<VZPreferenceModel>();

	/**
	 * Holder built by the most recent getView call and replaced on every call; onProgressChanged
	 * uses it only for the label's view id, which is the same in every row inflated from the same
	 * layout.
	 */
	public PreferenceViewHolder holder;

	/**
	 * Used to obtain the LayoutInflater in getView.
	 */
	public Context context;
	/**
	 * Layout resource inflated for every row, whatever its preference type.
	 */
	public int id;

	/**
	 * The caller's list is not copied: it becomes both the superclass's data and items, so a
	 * caller that keeps and edits it changes the rows shown.
	 */
	public VZPreferenceAdapter(final Context context, final int resourceId,
			final ArrayList<VZPreferenceModel> items) {
		super(context, resourceId, items);

		this.items = items;
		this.context = context;
		id = resourceId;
	}

	/**
	 * Builds the row for position. A fresh view is inflated on every call and the passed
	 * convertView is replaced, so a row never keeps visibility, listeners or children that were
	 * set for another position. Only the group matching the model's type is made visible here;
	 * other groups keep whatever visibility the layout gives them. A position outside items throws
	 * IndexOutOfBoundsException from the list lookup.
	 */
	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {

		/* Extract item we're looking for */
		final VZPreferenceModel item = items.get(position);

		/* create a new view of my layout and inflate it in the row */
		convertView = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(id,
						null);

		holder = new PreferenceViewHolder();
		holder.settingRowLayout = (LinearLayout) convertView
				.findViewById(R.id.settingRowLayout);
		holder.sectionLayout = (RelativeLayout) convertView
				.findViewById(R.id.section);
		holder.sectionText = (TextView) convertView
				.findViewById(R.id.txt_section);
		holder.contentLayout = (RelativeLayout) convertView
				.findViewById(R.id.content);
		holder.footerText = (TextView) convertView
				.findViewById(R.id.footerText);
        holder.toggleRow = convertView
                .findViewById(R.id.textview_toggle);
        holder.toggleText = (TextView) convertView
                .findViewById(R.id.content_textview_toggle_textview);
        holder.toggleButton = (ToggleButton) convertView
                .findViewById(R.id.content_textview_toggle_toggle);
		holder.imageRow = convertView
				.findViewById(R.id.textview_imageview);
		holder.imageText = (TextView) convertView
		        .findViewById(R.id.content_textview_imageview_textview);
		holder.image = (ImageView) convertView
				.findViewById(R.id.content_textview_imageview_imageview);
		holder.progressRow = convertView
				.findViewById(R.id.progressbar_textview);
		holder.progressText = (TextView) convertView
		        .findViewById(R.id.content_progressbar_textview_textview);
		holder.progressBar = (ProgressBar) convertView
		        .findViewById(R.id.content_progressbar_textview_progressbar);
        holder.textProgressRow = convertView
                .findViewById(R.id.textview_progressbar_textview);
        holder.textProgressText = (TextView) convertView
                .findViewById(R.id.content1_textview_progressbar_textview_textview);
        holder.textProgressBar = (ProgressBar) convertView
                .findViewById(R.id.content_textview_progressbar_textview_progressbar);
        holder.textProgressSubText = (TextView) convertView
                .findViewById(R.id.content2_textview_progressbar_textview_textview);
		holder.seekBarRow = convertView
		        .findViewById(R.id.seekbar_textview);
		holder.seekBarText = (TextView) convertView
		        .findViewById(R.id.content_seekbar_textview_textview);
		holder.seekBar = (SeekBar) convertView
		        .findViewById(R.id.content_seekbar_textview_seekbar);
        holder.minText = (TextView) convertView
                .findViewById(R.id.content_data_sync_limit_min_textview);
        holder.maxText = (TextView) convertView
                .findViewById(R.id.content_data_sync_limit_max_textview);
		holder.imageFirstRow = convertView
				.findViewById(R.id.imageview_textview);
		holder.imageFirstImage = (ImageView) convertView
				.findViewById(R.id.content_imageview_textview_imageview);
		holder.imageFirstText = (TextView) convertView
		        .findViewById(R.id.content_imageview_textview_textview);
		holder.imageListRow = convertView
				.findViewById(R.id.textview_imageviews);
		holder.imageListText = (TextView) convertView
		        .findViewById(R.id.content_textview_imageviews_textview);
		holder.linkImage = (ImageView) convertView
		        .findViewById(R.id.content_textview_imageviews_link_imageview);
		holder.infoImage = (ImageView) convertView
		        .findViewById(R.id.content_textview_imageviews_info_imageview);
		holder.linkRow = convertView
                .findViewById(R.id.textview_link);
        holder.linkText = (TextView) convertView
                .findViewById(R.id.content_textview_link);
        holder.textRow = convertView
                .findViewById(R.id.textview_textview);
        holder.text1 = (TextView) convertView
                .findViewById(R.id.content_textview_textview);
        holder.text2 = (TextView) convertView
                .findViewById(R.id.content_textview_subtextview);
        holder.imageTextTextRow = convertView
                .findViewById(R.id.imageview_textview_textview);
        holder.imageTextTextImage = (ImageView) convertView
                .findViewById(R.id.content_imageview_textview_textview_imageview);
        holder.imageTextTextFirst = (TextView) convertView
                .findViewById(R.id.content_imageview_textview_textview_textview);
        holder.imageTextTextSecond = (TextView) convertView
                .findViewById(R.id.content_imageview_textview_textview_subtextview);
		holder.containerView = (LinearLayout) convertView
				.findViewById(R.id.containerView);
		holder.versionDetails = (GridLayout) convertView
		        .findViewById(R.id.version_details);
		holder.modByLabel = (TextView) convertView
                .findViewById(R.id.textview_mod_by);
        holder.modByText = (TextView) convertView
                .findViewById(R.id.versionModBy);
        holder.modOnLabel = (TextView) convertView
                .findViewById(R.id.textview_mod_on);
        holder.modOnText = (TextView) convertView
                .findViewById(R.id.versionModOn);
        holder.sizeLabel = (TextView) convertView
                .findViewById(R.id.textview_version_size);
        holder.sizeText = (TextView) convertView
                .findViewById(R.id.versionSize);
		// The holder is stored as the tag, but because convertView is never reused, getView itself
		// never reads it back.
		convertView.setTag(holder);

		/* set value into textview */
		String name = item.getSectionName();
		PREFERENCE_TYPE prefType = item.getPreferenceType();

		// The header is hidden when VZStringUtils.isNullOrEmpty accepts the name; otherwise the
		// name becomes both its text and its accessibility description.
		if (VZStringUtils.isNullOrEmpty(name)) {
			holder.sectionLayout.setVisibility(View.GONE);

		} else {
			holder.sectionLayout.setVisibility(View.VISIBLE);
			holder.sectionText.setText(name);
			holder.sectionText.setContentDescription(name);
		}

		// name is reused for the footer, which follows the same hide-or-show rule as the header.
		name = item.getFooterText();
		if (VZStringUtils.isNullOrEmpty(name)) {
			holder.footerText.setVisibility(View.GONE);
		} else {
			holder.footerText.setVisibility(View.VISIBLE);
			holder.footerText.setText(name);
			holder.footerText.setContentDescription(name);
		}

		// At most one branch runs per row; a null type matches none of them and leaves only the
		// header and footer filled.
		if (prefType == PREFERENCE_TYPE.TEXTVIEW_IMAGEVIEW) {
			holder.imageRow.setVisibility(View.VISIBLE);

			// A background id of 0 keeps the layout's own background; the null check skips a
			// layout that has no content view.
			if (holder.contentLayout != null
					&& item.getLayoutBackgroundResourceId() != 0)
				holder.contentLayout.setBackgroundResource(item
						.getLayoutBackgroundResourceId());

			holder.imageText.setText(item.getContentName());
			holder.imageText.setContentDescription(item.getContentName());
			
			// Integer.MIN_VALUE is the model's no-image default; INVISIBLE hides the icon while
			// still reserving its space in the row.
			if(item.getImageResourceId() != Integer.MIN_VALUE) {
			    holder.image.setImageResource(item.getImageResourceId());
			}else{
			    holder.image.setVisibility(View.INVISIBLE);
			}
			
		}
		
		else if (prefType == PREFERENCE_TYPE.TOGGLE) {
            // A read-only toggle row ignores taps on both the label and the button.
            holder.toggleRow.setVisibility(View.VISIBLE);
            holder.toggleText.setText(item.getContentName());
            holder.toggleText.setContentDescription(item.getContentName());
            holder.toggleText.setClickable(!item.isReadOnly());
            // The stored checked state is applied before the model's listener is attached, so
            // binding the row never fires that listener.
            holder.toggleButton.setChecked(item.isChecked());
            holder.toggleButton.setClickable(!item.isReadOnly());
            holder.toggleButton.setOnCheckedChangeListener(item.getOnCheckedChangeListener());
        }
		
		else if (prefType == PREFERENCE_TYPE.SEEKBAR) {
			// Bar position comes from the model's int progress; a read-only row disables the bar
			// entirely.
			holder.seekBarRow.setVisibility(View.VISIBLE);
			holder.seekBar.setProgress(item.getProgress());
			holder.seekBar.setEnabled(!item.isReadOnly());
			// The position tag lets onProgressChanged map the bar back to its model in items, and
			// it is in place before this adapter becomes the listener.
			holder.seekBar.setTag(Integer.valueOf(position));
			holder.seekBar.setOnSeekBarChangeListener(this);
            // The end labels show the model's long min and max through
            // VZFileUtils.humanReadableByteCount; nothing here sets the bar's own range from them.
            holder.minText
                    .setText(VZFileUtils.humanReadableByteCount(item.getSeekBarMinProgress()));
            holder.maxText
                    .setText(VZFileUtils.humanReadableByteCount(item.getSeekBarMaxProgress()));
			holder.seekBarText.setText(item.getSubContentName());
            holder.seekBarText.setContentDescription(item.getSubContentName());
			// Keyed tag from the bar to its label so onProgressChanged can update the text; a
			// keyed setTag needs a resource id as key, which the label's view id is.
			holder.seekBar.setTag(holder.seekBarText.getId(), holder.seekBarText);
		}
		
		else if (prefType == PREFERENCE_TYPE.PROGRESSBAR) {
			// Progress bar rows get no listener, so their value changes only through the model and
			// a rebuilt row.
			holder.progressRow.setVisibility(View.VISIBLE);
			holder.progressBar.setProgress(item.getProgress());
			holder.progressText.setText(item.getContentName());
			holder.progressText.setContentDescription(item.getContentName());
		}else if (prefType == PREFERENCE_TYPE.TEXTVIEW_PROGRESSBAR) {
            holder.textProgressRow.setVisibility(View.VISIBLE);

            // Same background rule as the image row: 0 leaves the layout's background in place.
            if (holder.contentLayout != null
                    && item.getLayoutBackgroundResourceId() != 0)
                holder.contentLayout.setBackgroundResource(item
                        .getLayoutBackgroundResourceId());
            
            holder.textProgressText.setText(item.getContentName());
            holder.textProgressBar.setProgress(item.getProgress());
            holder.textProgressSubText.setText(item.getSubContentName());
            holder.textProgressText.setContentDescription(item.getContentName());
        }
		
        else if (prefType == PREFERENCE_TYPE.VERSION_DETAILS) {
            // Only the value views are filled; the label views keep the layout's text and are only
            // restyled below.
            holder.versionDetails.setVisibility(View.VISIBLE);
            holder.modByText.setText(item.getVersionModifiedBy());
            holder.modOnText.setText(item.getVersionModifiedOn());
            holder.sizeText.setText(item.getVersionSize());
            holder.sizeText.setContentDescription(item.getVersionSize());
        }
        
        else if (prefType == PREFERENCE_TYPE.IMAGEVIEW_TEXTVIEW) {
            holder.imageFirstRow.setVisibility(View.VISIBLE);
            
            holder.imageFirstText.setText(item.getContentName());
            holder.imageFirstText.setContentDescription(item.getContentName());
            
			
			 // Same no-image rule as above, again hidden with INVISIBLE so the space is kept.
			 if(item.getImageResourceId() != Integer.MIN_VALUE) {
			     holder.imageFirstImage.setImageResource(item.getImageResourceId());
           }else{
               holder.imageFirstImage.setVisibility(View.INVISIBLE);
           }
		}
		else if (prefType == PREFERENCE_TYPE.TEXTVIEW_IMAGEVIEWS) {
            holder.imageListRow.setVisibility(View.VISIBLE);
            
            holder.imageListText.setText(item.getContentName());
            holder.imageListText.setContentDescription(item.getContentName());
            
            // Icons are wired only when the attached item is a Participant; for any other item, or
            // none, they keep the layout's state and get no click handling.
            VZListItem vzItem = item.getVZItem();
            if(vzItem != null) {
                if(vzItem instanceof Participant) {
                    final Participant participant = (Participant) vzItem;
                    String link = participant.getLink();
                    // The link icon shows only when the participant has a link, and its tag
                    // carries that link string for the click listener to read.
                    if(!VZStringUtils.isNullOrEmpty(link)) {
                        holder.linkImage.setVisibility(View.VISIBLE);
                        holder.linkImage.setTag(link);
                        // Listeners are looked up in the model by this row's position, so one must
                        // have been stored under the same position; a missing entry yields null
                        // and the icon gets no handler.
                        holder.linkImage.setOnClickListener(item.getOnClickListener(position));
                    }
                    else{
                        holder.linkImage.setVisibility(View.INVISIBLE);
                    }
                    
                    // The info icon is wired for every participant, with the participant itself as
                    // its tag.
                    holder.infoImage.setTag(participant);
                    holder.infoImage.setOnClickListener(item.getOnClickListener(position));
                }
            }
        }
		else if (prefType == PREFERENCE_TYPE.TEXTVIEW_LINK) {
            holder.linkRow.setVisibility(View.VISIBLE);

            holder.linkText.setText(item.getContentName());
            holder.linkText.setContentDescription(item.getContentName());
        }
		else if (prefType == PREFERENCE_TYPE.TEXTVIEW_TEXTVIEW) {
		    holder.textRow.setVisibility(View.VISIBLE);

            holder.text1.setText(item.getContentName());
            holder.text1.setContentDescription(item.getContentName());
            holder.text2.setText(item.getSubContentName());
            holder.text2.setContentDescription(item.getSubContentName());
        }
		else if (prefType == PREFERENCE_TYPE.IMAGEVIEW_TEXTVIEW_TEXTVIEW) {
            holder.imageTextTextRow.setVisibility(View.VISIBLE);
            
            holder.imageTextTextFirst.setText(item.getContentName());
            holder.imageTextTextFirst.setContentDescription(item.getContentName());
            
            holder.imageTextTextSecond.setText(item.getSubContentName());
            holder.imageTextTextSecond.setContentDescription(item.getSubContentName());
            
            // Unlike the other image rows, a missing image here uses GONE, so the icon takes no
            // space.
            if(item.getImageResourceId() != Integer.MIN_VALUE) {
                holder.imageTextTextImage.setImageResource(item.getImageResourceId());
            }else{
                holder.imageTextTextImage.setVisibility(View.GONE);
            }
		}
		else if (prefType == PREFERENCE_TYPE.CONTAINER_VIEW) {
			// Without a child view the container is left as the layout defines it.
			if(item.getChildView() != null) {
				holder.containerView.setVisibility(View.VISIBLE);
				// A view can have only one parent and addView throws IllegalStateException
				// otherwise; since each getView builds a new row, the same child is detached from
				// the earlier row's container and moved into this one.
				if (item.getChildView().getParent() != null) {
					((ViewGroup) item.getChildView().getParent())
							.removeView(item.getChildView());
				}
				
				holder.containerView.addView(item.getChildView());
                holder.containerView.setClickable(!item.isReadOnly());
			}
		}

		if (holder != null) {

			// Every text view found gets the regular typeface, whatever the row type; each null
			// check skips a view the inflated layout lacks, because findViewById returns null for
			// a missing id.
			VZTypefaces instance = VZTypefaces.getInstance();

			if (holder.sectionText != null) {
                holder.sectionText.setTypeface(instance
						.getTypeface(VZTypefaceStyle.REGULAR));
			}

			if (holder.footerText != null) {
				holder.footerText.setTypeface(instance
						.getTypeface(VZTypefaceStyle.REGULAR));
			}

			if (holder.toggleText != null) {
				holder.toggleText.setTypeface(instance
						.getTypeface(VZTypefaceStyle.REGULAR));
			}
			
			if (holder.imageText != null) {
				holder.imageText.setTypeface(instance
						.getTypeface(VZTypefaceStyle.REGULAR));
			}
			
			if (holder.progressText != null) {
				holder.progressText.setTypeface(instance
						.getTypeface(VZTypefaceStyle.REGULAR));
			}
			
			if (holder.seekBarText != null) {
				holder.seekBarText.setTypeface(instance
						.getTypeface(VZTypefaceStyle.REGULAR));
			}

			if (holder.minText != null) {
				holder.minText.setTypeface(instance
						.getTypeface(VZTypefaceStyle.REGULAR));
			}
			
			if (holder.maxText != null) {
				holder.maxText.setTypeface(instance
						.getTypeface(VZTypefaceStyle.REGULAR));
			}
			
			if (holder.modByLabel != null) {
				holder.modByLabel.setTypeface(instance
						.getTypeface(VZTypefaceStyle.REGULAR));
			}
			
			if (holder.modByText != null) {
				holder.modByText.setTypeface(instance
						.getTypeface(VZTypefaceStyle.REGULAR));
			}
			
			if (holder.modOnLabel != null) {
				holder.modOnLabel.setTypeface(instance
						.getTypeface(VZTypefaceStyle.REGULAR));
			}
			
			if (holder.modOnText != null) {
				holder.modOnText.setTypeface(instance
						.getTypeface(VZTypefaceStyle.REGULAR));
			}
			
			if (holder.sizeLabel != null) {
				holder.sizeLabel.setTypeface(instance
						.getTypeface(VZTypefaceStyle.REGULAR));
			}
			
			if (holder.sizeText != null) {
				holder.sizeText.setTypeface(instance
						.getTypeface(VZTypefaceStyle.REGULAR));
			}
			
			if (holder.imageFirstText != null) {
				holder.imageFirstText.setTypeface(instance
						.getTypeface(VZTypefaceStyle.REGULAR));
			}
			
			if (holder.imageListText != null) {
				holder.imageListText.setTypeface(instance
						.getTypeface(VZTypefaceStyle.REGULAR));
			}
			
			if (holder.linkText != null) {
                holder.linkText.setTypeface(instance
                        .getTypeface(VZTypefaceStyle.REGULAR));
            }
			
			if (holder.text1 != null) {
                holder.text1.setTypeface(instance
                        .getTypeface(VZTypefaceStyle.REGULAR));
            }
            
            if (holder.text2 != null) {
                holder.text2.setTypeface(instance
                        .getTypeface(VZTypefaceStyle.REGULAR));
            }
            
            if (holder.imageTextTextFirst != null) {
                holder.imageTextTextFirst.setTypeface(instance
                        .getTypeface(VZTypefaceStyle.REGULAR));
            }
            
            if (holder.imageTextTextSecond != null) {
                holder.imageTextTextSecond.setTypeface(instance
                        .getTypeface(VZTypefaceStyle.REGULAR));
            }
		}

		return convertView;
	}

	/**
	 * Replaces the rows with models; a null argument is ignored and keeps the current rows. Both
	 * lists receive their own copies of the references, so later edits to the models list do not
	 * reach the adapter.
	 */
	public void setData(ArrayList<VZPreferenceModel> models) {

		if (models != null) {
			items.clear();
			items.addAll(models);
			allItems.clear();
			allItems.addAll(models);
			// Observers are told first that the data is invalid, then that it changed.
			notifyDataSetInvalidated();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getPositionForSection(int section) {
		return 1;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	/**
	 * Called for user drags and for programmatic changes alike; only user changes on a model that
	 * has a listener are handled.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

	    // The Integer tag set in getView gives the row position, which indexes items.
	    int position = (Integer) seekBar.getTag();
        VZPreferenceModel model = items.get(position);
        
		if(fromUser) {
		    
		    OnProgressChangeTextListener listener = model.getOnProgressChangeTextListener();
		    if(listener != null) {
		        
		        // The listener may correct the raw value; for example, a listener that caps at 50
		        // turns a drag to 80 into 50, and the bar, model and label all take 50.
		        progress = listener.validateProgress(progress);
		        // Setting progress from code calls back into this method with fromUser false,
		        // which the check above skips, so this does not loop.
		        seekBar.setProgress(progress);
                // Storing the value in the model keeps it when the row is rebuilt, because getView
                // reads progress from the model.
                model.setProgress(progress);

                // The label text comes from the listener and is saved as the model's sub content
                // name, which getView shows for seek bar rows.
                model.setSubContentName(listener.onProgressChanged(progress));
                // holder supplies only the key id, shared by every row; the tag itself belongs to
                // this bar, so the label updated is the one in the dragged row.
                TextView seekBarText = (TextView) seekBar.getTag(holder.seekBarText.getId());
                seekBarText.setText(model.getSubContentName());
            }
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Set per model through setOnProgressChangeTextListener; onProgressChanged calls
	 * validateProgress first and then onProgressChanged with the validated value.
	 */
	public interface OnProgressChangeTextListener {
	    /**
	     * Returns the text shown as a seek bar's label for the given progress.
	     */
	    String onProgressChanged(int progress);
	    
	    /**
	     * Returns the progress the bar and model actually take for a value the user dragged to.
	     */
	    int validateProgress(int progress);
	}
	
	/* view holder class */
	public class PreferenceViewHolder {
		/**
		 * References to one inflated row's subviews, looked up once per getView; any of them is
		 * null when the layout lacks that id.
		 */
		public LinearLayout settingRowLayout;

		public RelativeLayout sectionLayout;
		public TextView sectionText;

		public RelativeLayout contentLayout;
		public TextView footerText;
		
		/**
		 * Each row group has a container view named with Row, which getView makes visible for its
		 * type, plus the views it fills.
		 */
		public View toggleRow;
		public TextView toggleText;
		public ToggleButton toggleButton;

		public View imageRow;
		public TextView imageText;
		public ImageView image;

		public View progressRow;
		public TextView progressText;
		public ProgressBar progressBar;
		
		public View textProgressRow;
        public TextView textProgressText;
        public ProgressBar textProgressBar;
        public TextView textProgressSubText;
		
		public View seekBarRow;
		public TextView seekBarText;
		public SeekBar seekBar;
		public TextView minText;
		public TextView maxText;
		/**
		 * Container for VERSION_DETAILS rows; the label fields are only restyled, while the text
		 * fields receive the model's values.
		 */
		public GridLayout versionDetails;
		public TextView modByLabel;
		public TextView modByText;
		public TextView modOnLabel;
		public TextView modOnText;
		public TextView sizeLabel;
		public TextView sizeText;
		
		public View imageFirstRow;
		public ImageView imageFirstImage;
		public TextView imageFirstText;
		
		public View imageListRow;
		public TextView imageListText;
		public ImageView linkImage;
		public ImageView infoImage;
		
		public View linkRow;
		public TextView linkText;
		
		public View textRow;
		public TextView text1;
		public TextView text2;
		
		public View imageTextTextRow;
        public ImageView imageTextTextImage;
        public TextView imageTextTextFirst;
        public TextView imageTextTextSecond;
		
		/**
		 * Host for the model's child view in CONTAINER_VIEW rows.
		 */
		public LinearLayout containerView;

	}

}
