/*
 * Binds one saved-search row in a RecyclerView: it shows the search's title, marks it with an
 * orange warning icon when push is enabled, and hides the divider on the last row. Tapping the
 * title rebuilds the search from the saved JSON and opens the mail list with it, while a long
 * press opens an options dialog for that search. Both gestures first check the network through the
 * hosting fragment's activity, and both cast that fragment to MakeSearchQueryFragment, so the
 * holder must be built with one.
 */
package com.zoho.inbox.insight.viewholders;

import android.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.dialogs.SavedSearchOptionDialog;
import com.zoho.inbox.insight.fragments.MakeSearchQueryFragment;
import com.zoho.inbox.insight.pojos.SavedSearchPojo;
import com.zoho.inbox.insight.searchAlgorithms.ConvertJsonToMap;
import com.zoho.inbox.insight.searchAlgorithms.ConvertViewsToSearch;
import com.zoho.inbox.insight.utilities.CommonUtils;
import com.zoho.inbox.insight.utilities.NavigationUtils;

import java.util.HashMap;
import java.util.List;

public class SavedSearchHolder extends RecyclerView.ViewHolder {
    TextView saveName;
    Fragment fragment;
    View dividerView;


    public SavedSearchHolder(View itemView, Fragment fragment) {
        super(itemView);
        saveName = (TextView)itemView.findViewById(R.id.search_name);
        dividerView = itemView.findViewById(R.id.divider);
        this.fragment = fragment;
    }

   public void setupView(final SavedSearchPojo saveData, int position, boolean isLastMember){
       saveName.setText(saveData.getSaveSearchHeader());
       // Both branches set the drawable because recycled holders would otherwise keep the icon of
       // an earlier row.
       if(saveData.isPushEnabled){
           saveName.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.warning_orange,0);
       }else{
           saveName.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
       }
       // The visibility is reset in both branches for the same recycling reason.
       if(isLastMember){
           dividerView.setVisibility(View.GONE);
       }else{
           dividerView.setVisibility(View.VISIBLE);
       }
       saveName.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // With no network, the click ends here and nothing opens.
               if(!CommonUtils.testNetAndShowSnack(fragment.getActivity())){
                   return;
               }
               HashMap<String, List<String>> savedHash = ConvertJsonToMap.genereateHashmapFromJSON(saveData.getJsonString());
               // A null map means nothing was parsed, and the tap is silently ignored.
               if(savedHash != null){
                   ConvertViewsToSearch toSearch = new ConvertViewsToSearch();
                   toSearch.selectedItemsMap = savedHash;
                   toSearch.action = saveData.actionString;
                   toSearch.searchName = saveData.saveSearchHeader;
                   toSearch.dontSaveHistory = true;
                   // Left unchanged when the adapter is not in saved-search mode.
                   if(((MakeSearchQueryFragment)fragment).savedSearchAdapter.isSavedSearch){
                       toSearch.shallIShowSave = false;
                   }
                   NavigationUtils.goToMailListAndDetailsActivity(fragment.getActivity(),toSearch);
               }
           }
       });

       saveName.setOnLongClickListener(new View.OnLongClickListener() {
           @Override
           public boolean onLongClick(View v) {
               if(!CommonUtils.testNetAndShowSnack(fragment.getActivity())){
                   // Returning false leaves the long press unconsumed.
                   return false;
               }
               try {
                   SavedSearchOptionDialog dialog = new SavedSearchOptionDialog();
                   dialog.showSaveSearchOptions((MakeSearchQueryFragment)fragment,saveData);

               }
               catch(Exception e){
                   e.printStackTrace();
               }
               // The press counts as consumed even when building or showing the dialog threw.
               return true;
           }
       });
   }
}
