/*
 * Backs a list of share participants, each row showing a name, a remove button and a permission
 * spinner. Rows are rebuilt from the participant list by position, and the adapter listens to
 * every row's spinner, writing the chosen permission back into the matching Participant in place.
 * The initiator row, matched by uid, is locked against edits and cannot be removed. add does not
 * refresh the view, while setData and remove call notifyDataSetChanged.
 */
package com.telvobex.mobility.v2.view.vault;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvobex.mobility.R;
import com.telvobex.mobility.v2.client.model.Participant;
import com.telvobex.mobility.v2.client.model.VZFile.SHARE_PRMS;
import com.telvobex.mobility.v2.utility.VZUtilities;
import com.telvobex.mobility.v2.view.VZTypefaces;
import com.telvobex.mobility.v2.view.VZUIPolicyManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ParticipantListAdapter extends BaseAdapter implements AdapterView.OnItemSelectedListener {
	public ArrayList<Participant> participants;
	public int itemLayout;
	public Context context;
	public View.OnClickListener removeListener;
	public String initiatorId;
	private Map<String, Integer>editedPermsMap = new HashMap<String, Integer>();
    public ParticipantListAdapter(Context context,int itemLayout, ArrayList<Participant> participants, String initiatorId) {
        this.participants = participants;
        this.itemLayout = itemLayout;
        this.context = context;
        this.initiatorId = initiatorId;
    }

	public void setOnClickListener(View.OnClickListener listener) {
		removeListener = listener;
	}

	/**
	 * Appends without notifyDataSetChanged, so the caller must refresh the view; a null item or a
	 * null list is ignored.
	 */
	public void add(Participant p) {
		if (participants != null && p != null) {
			participants.add(p);
		}
	}

	/**
	 * Matches by uid only, so a participant whose uid is null never counts as present, not even
	 * against itself.
	 */
	public boolean contains(Participant p) {
		if (participants != null && p != null) {
			for (Participant participant : participants) {
				if (participant.getUid() != null && p.getUid() != null && participant.getUid().equals(p.getUid())) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public Participant getItem(int position) {
		return participants.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0; rows are told apart by position, which is stored in view tags.
		return 0;
	}

	@Override
	public int getCount() {
		return participants != null ? participants.size() : 0;
	}

	public class ParticipantViewHolder {
		public TextView userName;
		public ImageButton removeButton;
		public Spinner prmSp;
	}

	@Override
	public boolean isEnabled(int position) {		
		return super.isEnabled(position);
	}

	public void setInitiatorId(String id){
		this.initiatorId = id;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = null;
		view = inflater.inflate(this.itemLayout, null);
		Participant p = getItem(position);
		
		final ParticipantViewHolder holder = new ParticipantViewHolder();
		holder.userName = (TextView) view.findViewById(R.id.textView_userName);
		holder.removeButton = (ImageButton) view.findViewById(R.id.removeUser);
		holder.prmSp = (Spinner) view.findViewById(R.id.prmSpinner);
		holder.prmSp.setOnItemSelectedListener(this);
		// The position tag lets onItemSelected find which participant this spinner edits.
		holder.prmSp.setTag(position);
		if (removeListener != null) {
			holder.removeButton.setOnClickListener(removeListener);
		}
		view.setTag(holder);

		holder.userName.setText((p.getName()));
		holder.userName.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaces.VZTypefaceStyle.REGULAR));
		holder.removeButton.setTag(position);
		
		int perm = p.getPerm();
		
        ArrayAdapter<String> spnr = null;
        String[] prmsArray = SHARE_PRMS.getPermsArray(context);
        boolean hasOnlineViewerLicense = VZUIPolicyManager.getInstance().hasOnlineViewerLicense();
        // without the online viewer license the viewer entry is hidden, unless the participant already is a viewer
        if(!hasOnlineViewerLicense && perm != SHARE_PRMS.PERM_VIEWER.getVal()){
        	// Without the license the first entry of the permissions array is dropped, so an array
        	// of n entries becomes n-1 entries starting from index 1.
        	String[] tmpArray = new String[prmsArray.length - 1];
			System.arraycopy(prmsArray, 1, tmpArray, 0, tmpArray.length);
			spnr = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, tmpArray);
        }else{
        	spnr = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, prmsArray);
        }        
		
		spnr.setDropDownViewResource(R.layout.user_autocomplete_list_row);
		holder.prmSp.setAdapter(spnr);
		
        boolean enable = true;
        // A viewer who is shown the full list but has no license gets a disabled spinner that
        // still displays that permission.
        if(perm == SHARE_PRMS.PERM_VIEWER.getVal() && !hasOnlineViewerLicense){
			enable = false;
		}

        bindPermissionSpinner(holder.prmSp, perm, enable);
        
		// Runs after bindPermissionSpinner, so the initiator's spinner is disabled whatever the
		// license check decided; a participant with a null uid would throw here.
		if (p.getUid().equals(initiatorId)) {
		    holder.prmSp.setEnabled(false);
		    holder.userName.setText(p.getName() + VZUtilities.getInitiatorTag(context));
		    holder.removeButton.setVisibility(View.INVISIBLE); //initiator cannot be removed
		}
		return view;
	}

	/**
	 * The spinner position comes from the policy manager's mapping of the permission value, not
	 * from the value itself.
	 */
	public final void bindPermissionSpinner(Spinner spinner, int perm,  boolean enable){
		spinner.setSelection(VZUIPolicyManager.getInstance().getWorkspacePermissionPosition(perm));
		spinner.setEnabled(enable);
	}
	
	/**
	 * A null argument leaves the list untouched and skips the refresh, while an empty one clears
	 * it. Items are copied into the existing list, so the adapter keeps its own list object.
	 */
	public void setData(ArrayList<Participant> data) {
		if (data != null) {
			participants.clear();
			if (data.size() != 0) {
				for (Participant p : data) {
					participants.add(p);
				}
			}
			notifyDataSetChanged();
		}
	}

	public void remove(Participant p) {
		if (participants != null && !participants.isEmpty()) {
			participants.remove(p);
			notifyDataSetChanged();
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> spinner, View item, int pos, long id) {		
		// The tag set in getView gives the row index. The participant is removed, given the new
		// permission and put back at the same index, so order is kept. No refresh is requested.
		int index = (Integer)spinner.getTag();
		Participant p = participants.remove(index);
		SHARE_PRMS sp = VZUIPolicyManager.getInstance().getWorkspacePermissionAtPosition(pos);
		// perm starts at 0 and takes the value of whichever of the four known permissions equals
		// the selection. For PERM_READ_WRITE it ends as that permission's value; any other
		// permission leaves it 0.
		int perm = 0;
		perm |= sp.getVal() == SHARE_PRMS.PERM_READ_ONLY.getVal() ? SHARE_PRMS.PERM_READ_ONLY.getVal() : 0;
		perm |= sp.getVal() == SHARE_PRMS.PERM_READ_WRITE.getVal() ? SHARE_PRMS.PERM_READ_WRITE.getVal() : 0;
		perm |= sp.getVal() == SHARE_PRMS.PERM_ADMIN.getVal() ? SHARE_PRMS.PERM_ADMIN.getVal() : 0;
		perm |= sp.getVal() == SHARE_PRMS.PERM_VIEWER.getVal() ? SHARE_PRMS.PERM_VIEWER.getVal() : 0;
		p.setPerm(perm);
		participants.add(index, p);
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
}
