/*
 * Shows a department tree as one flat list of Department and ContactUser rows, with a pinned
 * header for the level-1 department above the visible rows. setData builds the first list.
 * onOrgClick toggles a department: expandNode inserts its members and children right after it, and
 * removeChildren removes all its descendants. Rows are drawn by OrgItemAdapter and ContactAdapter,
 * and getHeaderState, configureHeader and prepareHeader answer Attend_TreeView's pinned-header
 * calls. Expanded flags are stored on the Department objects themselves, and treeView is captured
 * in getView, so a row must be drawn before a click.
 */
package com.ralmetro.adapter.member;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetro.R;
import com.ralmetro.ui.view.Attend_TreeView;
import com.ixrarel.android.uiframwork.BaseInflaterAdapter;
import com.ixrarel.attendance.model.ContactUser;
import com.ixrarel.attendance.model.Department;
import com.ixrarel.attendance2.AttendanceUtils;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.util.BitmapHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OrgTreeAdapter extends BaseInflaterAdapter implements OrgItemAdapter.OrgItemClickListener,Attend_TreeView.HeaderAdapter{

    /**
     * The visible rows in display order. Each department is followed by its members, then by its
     * child departments and their expanded subtrees.
     */
    ArrayList<Object> items = new ArrayList<Object>();
    
    private final int typeCount = 2;
    ContactAdapter contactAdapter = null;
    OrgItemAdapter orgAdapter = null;
    Bitmap openIcon = null;
    Bitmap closedIcon = null;
	private Attend_TreeView treeView = null;
	
    public OrgTreeAdapter(Context mContext) {

        this.context = mContext;
        this.inflater = obtainInflater(mContext);
        contactAdapter = new ContactAdapter(mContext);
        orgAdapter = new OrgItemAdapter(mContext);
        openIcon = BitmapHelper.decodeResource(mContext,
						R.drawable.btn_choice_open,
						1);
				
				closedIcon = BitmapHelper.decodeResource(mContext,
						R.drawable.btn_choice_down,
						1);

        
        // Sends department-row clicks back to onOrgClick on this adapter.
        bindListener();
        
    }

    public void bindListener() {
        orgAdapter.setListener(this);
    }

    /**
     * Passing null or an empty list clears the rows without notifying the view.
     */
    public void setData(List<Object> datas) {

        items.clear();
        int count = datas == null ? 0 : datas.size();
        
        if (count > 0) {

            for (int i = 0; i < count; i++) {

                if (datas.get(i) instanceof Department) {
                    Department organization = (Department) datas.get(i);
                    
                    // a single department is opened right away
                    if (count==1 && i==0) {
                        organization.setExpanded(true);
                    }
                    
                    //根部门不显示出来
                    if (!organization.getDeptID().equals("0")) {
                        items.add(organization);
                    }
                    

                    // Expand the roots automatically
                    if (organization.isExpanded()||organization.getDeptID().equals("0")) {
                        // This removes the current user from the department's own contact list, so
                        // the model is changed as well as the rows.
                        hideMembers(organization);
                        items.addAll(organization.getContacts());
                        addChildren(organization, items);
                    }

                } else if (datas.get(i) instanceof ContactUser) {
                    ContactUser contactUser = (ContactUser) datas.get(i);

                    // Top-level contacts are filtered against the session jid, while department
                    // members are filtered against AttendanceUtils.currentToken in hideMembers.
                    if (!contactUser.getJid().equals(UserSession.getInstance().getJid())) {
                        items.add(contactUser);
                    }
                }

                // Runs once for each input element, not once after the loop.
                notifyDataSetChanged();
            }
        }
    }
    
    /**
     * Removes through the iterator every contact whose jid equals AttendanceUtils.currentToken. A
     * null department or contact list does nothing.
     */
    private void  hideMembers(Department org){
        
        if (org != null && org.getContacts() != null) {
            
            Iterator<ContactUser> iterator = org.getContacts().iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getJid().equals(AttendanceUtils.currentToken)) {
                    iterator.remove();
                }
            }
            
        }
    }

    /**
     * Depth-first: each child department is added, followed, if it is expanded, by its members and
     * its own children, recursively. getChildDeptList must not return null.
     */
    public void addChildren(Department organization, ArrayList<Object> arrayList) {
        
        int count = organization.getChildDeptList().size();

        if (count != 0) {
            for (int i = 0; i < count; i++) {
            	Department childOrg = organization.getChildDeptList().get(i);
                arrayList.add(childOrg);

                if (childOrg.isExpanded()) {
                    
                    hideMembers(childOrg);
                    arrayList.addAll(childOrg.getContacts());
                    addChildren(childOrg, arrayList);
                }
            }
        }

        notifyDataSetChanged();
    }

    public void expand(Object o) {
        if (o instanceof Department) {
            ((Department) o).setExpanded(true);
            expandNode((Department) o);
        }
    }

    /**
     * Inserts members right after the department, skipping status 2, then adds the children after
     * them. Trace with the department at index 4 and members A (status 2), B, C: A is skipped, so
     * the insert position drops to 4 and the count to 2. B goes to 5, C to 6, and the children
     * start at 4+1+2 = 7. Children already marked expanded are then expanded recursively.
     */
    public void expandNode(Department org){
        
        hideMembers(org);
        
        ArrayList<Department> children = org.getChildDeptList();
        ArrayList<ContactUser> members = org.getContacts();

        // If the department is not in items, indexOf returns -1 and the rows are inserted at the
        // top of the list.
        int parentPosition = items.indexOf(org);
        int insertPosition = parentPosition + 1;
        
        int members_size = members.size();

        if (members != null && members_size > 0) {
            for (int i = 0; i < members.size(); i++) {
                ContactUser contact = members.get(i);
                // members with status 2 are left out
                if (contact.getStatus() == 2) {
                    insertPosition--;
                    members_size--;
                }else{
                    items.add(insertPosition + i, contact);
                }
            }
            
            if (children != null && children.size() > 0) {
                items.addAll(parentPosition + 1 + members_size, children);
            }
        }else {//no members, only child departments
            if (children != null && children.size() > 0) {
                items.addAll(insertPosition, children);
            }
        }
        
        if (children != null && children.size() > 0) {
            // Each recursive call looks up the child's new index with indexOf, so it works with
            // the positions that exist after the insertions above.
            for (Object o : children){
                if (o instanceof Department && ((Department) o).isExpanded()){
                    expandNode((Department) o);
                }
            }
        }
    }

    private void collapse(Object o) {
        if (o instanceof Department) {
            ((Department) o).setExpanded(false);
            collapseNode((Department) o);
        }
    }
    
    public void collapseNode(Department organization){
        removeChildren(organization);
        notifyDataSetChanged();
    }

    
    /**
     * Removes the parent's child departments and members, then recurses so that every deeper level
     * also disappears, whatever the flags say. The children's expanded flags are kept, so a later
     * expandNode restores their subtrees. removeAll removes every equal occurrence.
     */
    private void removeChildren(Department parent) {
        ArrayList<Department> children = null;
        ArrayList<ContactUser> members = null;

        if (parent instanceof Department) {
            children = parent.getChildDeptList();
            members = parent.getContacts();

            // collapse the child arraylists as well
            items.removeAll(children);
            items.removeAll(members);

        } else {
            try {

                members = parent.getContacts();
                items.removeAll(members);
            } catch (Exception e) {
                members = parent.getContacts();
                items.removeAll(members);
            }
        }
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                Department org = children.get(i);
                members = org.getContacts();

                removeChildren(org);
                items.removeAll(members);
            }
        }

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids change whenever rows are inserted or removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        Object o = items.get(position);
        if (o != null) {
            if (o instanceof Department) {
                return 0;
            } else if (o instanceof ContactUser) {

                return 1;
            }
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	// Caches the list view for onOrgClick. The parent must be an Attend_TreeView, or the cast
    	// throws.
    	this.treeView = (Attend_TreeView)parent;
        Object o = items.get(position);

        switch (this.getItemViewType(position)) {
            case 0:
                return this.orgAdapter.bindView(position, convertView, parent, o);
            case 1:
                return this.contactAdapter.bindView(position, convertView, parent, o);
        }

        return convertView;
    }
    
    /**
     * Looks at the first visible row when the header has no tag, and at the row after it when it
     * has one. Traced results: untagged with a level-1 department gives 1, and with a deeper level
     * gives 0. Tagged with a level-1 department gives 2, and with other levels 1. A contact gives
     * 0 when its department id is "0" and 1 otherwise. No usable row gives 0 at position 0 and -1
     * elsewhere.
     */
    @Override
    public int getHeaderState(int firstVisiblePosition, View headView){
        int state = 1;
        Object temp = headView.getTag();
        Object firstVisibleObj = null;

        if (items != null && items.size() > 0) {
            if (temp == null && items.size() > firstVisiblePosition) {
                firstVisibleObj = items.get(firstVisiblePosition);
            } else if (firstVisiblePosition < items.size() - 1) {
                firstVisibleObj = items.get(firstVisiblePosition + 1);
            }
        }

        if (firstVisibleObj != null && firstVisibleObj instanceof ContactUser) {
            state = (((ContactUser) firstVisibleObj).getDept().getDeptID().equals("0")) ? 0 : 1;
            
        } else if (firstVisibleObj instanceof Department) {

            Department department = (Department) firstVisibleObj;
            if (temp == null) {//0或者1

                if (department.getLevel() != 1) {
                    state = 0;
                }
            } else {
                if (temp != null) {
                    if (department.getLevel() == 1) {
                        state = 2;
                    }

                } else {
                    state = -1;
                }

            }

        } else {
            state = (firstVisiblePosition == 0) ? 0 : -1;
        }

        return state;
    
    }
	
	@Override
	public void configureHeader(View header, int position) {//准备对头部部门名称进行设置
		if (items != null){
			if (items.size() > 0) {
				Object itemForPosition = items.get(position);
				if (itemForPosition instanceof Department) {
					Department org = (Department) itemForPosition;
					if (org.getLevel() == 1) {
						bindRow(org, header);
					} else {
						// Walks up through getParentDept until it reaches level 1. The parent
						// chain must reach a level-1 department, or parentOf is called on null.
						for (; org.getLevel() != 1; org = parentOf(org))
							;// walk up to the level-1 department
						bindRow(org, header);
					}
				} else if (itemForPosition instanceof ContactUser) {
					ContactUser msg = (ContactUser) itemForPosition;
					//机构显示处理:
					if (msg.getDept().getDeptID().equals("0")) {
						header.setTag(null);
					}else{
						Department parentDept = groupOf(msg);
						// A contact whose own department is level 1 is shown directly. Otherwise
						// its ancestors are searched for the level-1 department, and the header
						// tag is cleared if that department is the root.
						if (!parentDept.getDeptID().equals("0") && parentDept.getLevel() == 1){
							
							bindRow(parentDept, header);
							
						}else {
							if (parentDept != null) {
								for (; parentDept != null && parentDept.getLevel() != 1; parentDept = parentOf(parentDept))
									;

								if (!parentDept.getDeptID().equals("0")) {
									bindRow(parentDept, header);
								}else {
									header.setTag(null);
									
								}
							}
						}
						
						
						
					}
				}

			}
		}
		
	}

    /**
     * Besides filling the icon and name, this stores the department in the header tag, which
     * prepareHeader and getHeaderState read later.
     */
    private void  bindRow(Department org,View header){
        if (header != null) {
            ImageView text = (ImageView) header.findViewById(R.id.member_org_icon);
            TextView text2 = (TextView) header.findViewById(R.id.member_org_name);

            if (org.isExpanded())
                text.setImageBitmap(openIcon);
            else
                text.setImageBitmap(closedIcon);

            text2.setText(org.getName());
            header.setTag(org);
        }
    
    }
    
    private Department parentOf(Department org) {
        return org.getParentDept();
    }

    private Department groupOf(ContactUser contactUser) {
        return contactUser.getDept();
    }
    
    /**
     * Sets the icon to the opposite of the current state before onOrgClick toggles it, then
     * returns the department's index. A missing tag or a department not in the list returns -1.
     */
    @Override
    public int prepareHeader(View headerView,int position){
        ImageView headerImage = (ImageView) headerView.findViewById(R.id.member_org_icon);
        if (headerView.getTag() instanceof Department) {
            if (((Department) headerView.getTag()).isExpanded()) {
                headerImage.setImageBitmap(closedIcon);
            } else {
                headerImage.setImageBitmap(openIcon);
            }
        }
        
        onOrgClick(headerView.getTag());

        return items.indexOf((Department)headerView.getTag());

    }

    @Override
    public void onOrgClick(Object o) {
        // post defers the pinned-header refresh until after this call has changed the rows and
        // notified the view.
        treeView.post(new Runnable() {
            @Override
            public void run() {
                treeView.updatePinnedHeader(0);

            }
        });

        // The flag is set here and set again in collapse or expand. Only non-Department arguments,
        // such as a null header tag, skip the toggle.
        if (o instanceof Department) {

            if (((Department) o).isExpanded()) {
                ((Department) o).setExpanded(false);
                collapse(o);
                notifyDataSetChanged();
            } else {
                ((Department) o).setExpanded(true);

                expand(o);

                notifyDataSetChanged();
            }

        }

    }

}
