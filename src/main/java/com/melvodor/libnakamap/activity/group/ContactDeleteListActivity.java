/*
 * Shows the signed-in user's contacts as a checkable list so that several can be removed at once.
 * onCreate builds the action bar and trash button and wires the list to a ContactListAdapter. It
 * then calls loadContacts, which either reuses contacts cached in ChatTimestampStore or fetches
 * them through ApiConfig.getMeContacts. Each row tap flips that row's flag and mirrors it into
 * selectedContacts, and the size of that list decides whether the trash button opens a confirm
 * dialog or only resets. Confirming posts the selected uids, and RemoveContactsHandler then drops
 * them from the store and reloads the list on the UI thread.
 */
package com.melvodor.libnakamap.activity.group;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melvodor.libnakamap.components.ActionBar;
import com.melvodor.libnakamap.components.CustomDialog;
import com.melvodor.libnakamap.components.ListRow;
import com.melvodor.libnakamap.components.SearchBox;
import com.melvodor.libnakamap.value.UserContactValue;
import com.melvodor.libnakamap.value.UserValue;
import com.melvodor.nakamap.sdk.ApiConfig;
import com.melvodor.nakamap.sdk.ApiModels;
import com.melvodor.nakamap.sdk.ChatTimestampStore;
import com.melvodor.nakamap.sdk.ContactListAdapter;
import com.melvodor.nakamap.sdk.ContactRow;
import com.melvodor.nakamap.sdk.DatabaseTables.Contacts.SortType;
import com.melvodor.nakamap.sdk.LoadingDialog;
import com.melvodor.nakamap.sdk.Pair;
import com.melvodor.nakamap.sdk.PathReceiver;
import com.melvodor.nakamap.sdk.ResourceHelper;
import com.melvodor.nakamap.sdk.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactDeleteListActivity extends Activity
{
  /**
   * Builds each row's key from the contact name in upper case, so "alice" and "Alice" both give
   * "ALICE"; it is passed to ListRow.toRows whenever contacts become rows.
   */
  final static ListRow.KeyGetter<UserContactValue> nameExtractor = new ListRow.KeyGetter<UserContactValue>(){
    @Override
    public final String getKey(UserContactValue value){return value.getName().toUpperCase();}
  };
  
  private List<UserContactValue> contacts;
  /**
   * Holds the contacts whose rows are currently checked; it gains or loses one entry per row tap,
   * and cancel, confirm and the idle trash button empty it.
   */
  List<UserContactValue> selectedContacts = new ArrayList<UserContactValue>();
  protected ContactListAdapter adapter;
  private ActionBar.Button trashButton;

  private final PathReceiver pathReceiver = new PathReceiver(this);

  /**
   * The cache counts only if it was fetched within the last ten minutes. Example: fetched at time
   * T and opened at T+5 min, the store is read; at T+11 min, the network is used. A missing stamp
   * reads as -1, so -1 + 600000 is long past and a request is made. A null or empty cached list
   * also falls back to a request.
   */
  private void loadContacts(String userId){
    // キャッシュあり
    long updateAt = (Long)ChatTimestampStore.getValue("UPDATE_AT", "GET_ME_CONTACTS", -1L);
    if(System.currentTimeMillis() < updateAt + 10 * 60 * 1000){
      SortType sortType = SortType.NAME;
      contacts = ChatTimestampStore.getContacts(userId, sortType);

      if(contacts == null || contacts.size() == 0) requestContacts();
      else showContacts(contacts);
    }else requestContacts();
  }

  /**
   * Passing null keeps the current items and only redraws, which is how changed checked flags get
   * repainted.
   */
  private void showContacts(List<UserContactValue> contacts){
    if(contacts != null){
      final List items = ListRow.toRows(contacts, nameExtractor);
      adapter.setItems(items);
    }
    adapter.notifyDataSetChanged();
  }
    
  /**
   * Handles the remove response; userId and contactIds must be set before the request is sent,
   * because onResponse reads both.
   */
  final class RemoveContactsHandler extends ApiConfig.Callback
  {
    String userId;
    String contactIds;

    private final Activity activity;

    RemoveContactsHandler(final Activity activity){
      super(activity);
      this.activity = activity;
    }

    @Override
    public final void onResponse(final Object res)
    {
      final ApiModels.PostMeContactsRemoveResult response = (ApiModels.PostMeContactsRemoveResult)res;
      Log.v("lobi-sdk", "[contacts] remove: " + response.success);

      if(response.success){
        // Setting the stamp to -1 makes the loadContacts call below fail the freshness check and
        // fetch the list again from the server.
        ChatTimestampStore.setValue("UPDATE_AT", "GET_ME_CONTACTS", -1L);

        // contactIds ends with a comma, such as "a,b,"; String.split drops trailing empty strings,
        // giving exactly "a" and "b".
        if(contactIds != null) for(final String id: contactIds.split(","))
          ChatTimestampStore.removeContact(userId, id);
        
        // Both calls touch views, so they are posted to the UI thread.
        activity.runOnUiThread(new Runnable(){
          public final void run()
          {
            loadContacts(userId);
            setupTrashButton();
          }
        });
      }
    }
  }

  /**
   * The loading dialog is handed to the callback through setProgress, and the list is filled only
   * once the response arrives.
   */
  private void requestContacts(){
    final LoadingDialog loadingDialog = new LoadingDialog(this);
    loadingDialog.setMessage(getString(ResourceHelper.getResourceId("string", "lobi_loading_loading")));
    loadingDialog.show();
    
    final Map<String, String> params = new HashMap<String, String>();
    final UserValue user = SessionManager.getCurrentUser();
    params.put("token", user.getToken());

    final ApiConfig.Callback cb = new ApiConfig.Callback(this) {
      @Override
      public void onResponse(Object res)
      {
        final ApiModels.GetMeContactsResult response = (ApiModels.GetMeContactsResult)res;
        ChatTimestampStore.saveContacts(response.contacts, user.getUid());
        // An empty contact list leaves nothing to delete, so the activity closes; otherwise the
        // rows are rebuilt from the store in name order.
        if(response.contacts.size() > 0){
          ChatTimestampStore.saveContacts(response.contacts, user.getUid());

          // Stamping the current time lets loadContacts use the store for the next ten minutes.
          ChatTimestampStore.setValue("UPDATE_AT", "GET_ME_CONTACTS", System.currentTimeMillis());
          final SortType sortType = SortType.NAME;
          final List list = ListRow.toRows(ChatTimestampStore.getContacts(user.getUid(), sortType), nameExtractor);
          runOnUiThread(new Runnable(){
            public final void run()
            {
              loadingDialog.dismiss();
              adapter.setItems(list);
              adapter.notifyDataSetChanged();
            }
          });
        }else ContactDeleteListActivity.this.finish();
      }
    };
    cb.setProgress(loadingDialog);
    ApiConfig.getMeContacts(params, cb);
  }

  /**
   * Closing the screen also unregisters pathReceiver, which onCreate registered.
   */
  @Override
  public void finish()
  {
    super.finish();
    pathReceiver.unregister();
  }
  /**
   * Each tap updates both the row's flag and selectedContacts, so the two stay in step as long as
   * every toggle goes through this listener.
   */
  final class ContactItemClickListener implements AdapterView.OnItemClickListener{
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id){
      final ContactListAdapter listAdapter = (ContactListAdapter)parent.getAdapter();
      final ContactListAdapter.ViewHolder holder = (ContactListAdapter.ViewHolder)view.getTag();

      final Pair<ContactRow, Boolean> item = (Pair<ContactRow, Boolean>)listAdapter.getItem(position);
      // The pair's second value is the row's checked state; it is flipped in place on the
      // adapter's own item, so later redraws show it.
      item.second = !item.second;
      if(item.second) selectedContacts.add(item.first.contact);
      else selectedContacts.remove(item.first.contact);

      
      // With at least one contact selected, the trash icon switches to its enabled form, a click
      // opens the confirm dialog, and the title shows the count; selecting three puts 3 into the
      // formatted string.
      if(selectedContacts.size() > 0){
        trashButton.setIconImage(ResourceHelper.getResourceId("drawable", "lobi_action_bar_button_trash_enabled"));
        trashButton.setOnClickListener(new View.OnClickListener(){
          public final void onClick(View v){
            showContacts(null);

            final CustomDialog dialog = CustomDialog.createTextDialog(ContactDeleteListActivity.this, getString(ResourceHelper.getResourceId("string", "lobi_delete_multiple_contacts_message")));
            dialog.setTitle(getString(ResourceHelper.getResourceId("string", "lobi_delete_multiple_contacts_title")));
            dialog.setNegativeButton(getString(android.R.string.cancel),
              new View.OnClickListener(){
                public final void onClick(View v){
                  // Cancel clears the checked flag on every row and the selection with it.
                  for(Pair<ContactRow, Boolean> item: adapter.getItems()) if(item.second) item.second = false;
                  selectedContacts.clear();
                  setupTrashButton();
                  showContacts(null);
                  dialog.dismiss();
                }
              });
            dialog.setPositiveButton(getString(android.R.string.ok),
              new View.OnClickListener(){
                public void onClick(View v){
                  // Joins the selected uids with commas, so u1 and u2 give "u1,u2,"; the string is
                  // sent as the "user" parameter and also kept on the handler to remove each id
                  // from the store.
                  String contactIds = "";
                  for(final UserContactValue contact: selectedContacts)
                    contactIds += contact.getUid() + ",";
                  
                  final UserValue user = SessionManager.getCurrentUser();
                  
                  final Map<String, String> params = new HashMap<String, String>();
                  params.put("token", user.getToken());
                  params.put("user", contactIds);
                  
                  final RemoveContactsHandler cb = new RemoveContactsHandler(ContactDeleteListActivity.this);
                  cb.userId = user.getUid();
                  cb.contactIds = contactIds;
                  ApiConfig.postMeContactsRemove(params, cb);

                  // The stamp is deleted and the selection emptied right after posting, without
                  // waiting for the response.
                  ChatTimestampStore.deleteValue("UPDATE_AT", "GET_ME_CONTACTS");
                  selectedContacts.clear();
                  dialog.dismiss();
                }
              });
            dialog.show();              
          }
        });
        final ActionBar.BackableContent content = (ActionBar.BackableContent)((ActionBar)findViewById(ResourceHelper.getResourceId("id", "lobi_action_bar"))).getContent();
        content.setText(getString(ResourceHelper.getResourceId("string", "lobi_delete_multipe_contacts_selected_actionbar"), selectedContacts.size()));
      }else setupTrashButton();

      // Only the tapped view's checkbox is set here; other visible rows keep whatever they already
      // show.
      holder.checkBox.setChecked(item.second);
    }
  }
  
  /**
   * Returns the button to its idle state: normal icon, a click that only clears selectedContacts
   * and redraws, and the title without a count. It runs at start, on cancel, when the selection
   * drops to zero, and after a successful removal.
   */
  final void setupTrashButton(){
    trashButton.setIconImage(ResourceHelper.getResourceId("drawable", "lobi_action_bar_button_trash_selector"));
    trashButton.setOnClickListener((new View.OnClickListener(){
        public final void onClick(View v){
          selectedContacts.clear();
          showContacts(null);
        }
      }));
    final ActionBar.BackableContent content = (ActionBar.BackableContent)((ActionBar)findViewById(ResourceHelper.getResourceId("id", "lobi_action_bar"))).getContent();
    content.setText((getString(ResourceHelper.getResourceId("string", "lobi_delete_multipe_contacts_actionbar"))));
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // The layout must be set first, because every findViewById below depends on it.
    setContentView(ResourceHelper.getResourceId("layout", "lobi_group_contact_list_activity"));
    
    Log.v("lobi-sdk", "[contacts] onCreate");

    adapter = new ContactListAdapter(this, true);

    final ActionBar bar = (ActionBar)findViewById(ResourceHelper.getResourceId("id", "lobi_action_bar"));
    bar.setContent(new ActionBar.BackableContent(this));
    final ActionBar.BackableContent content = (ActionBar.BackableContent)bar.getContent();
    content.setOnBackButtonClickListener(new View.OnClickListener(){
        public final void onClick(View v){finish();}
      });
    content.setText((getString(ResourceHelper.getResourceId("string", "lobi_delete_multipe_contacts_actionbar"))));
    // trashButton must exist before setupTrashButton, which sets its icon and listener.
    trashButton = new ActionBar.Button(this);
    
    setupTrashButton();
    bar.addButton(trashButton);
    
    final ListView list = (ListView)findViewById(ResourceHelper.getResourceId("id", "lobi_group_contacts_list"));
    list.setOnItemClickListener(new ContactItemClickListener());
    // The adapter also serves as the recycler listener, so it is told when row views are recycled.
    list.setRecyclerListener(adapter);
    list.setAdapter(adapter);

    final SearchBox searchBox = (SearchBox)findViewById(ResourceHelper.getResourceId("id", "lobi_search_box"));
    // This screen offers no search, so the search box is hidden.
    searchBox.setVisibility(View.GONE);
    

    // Contacts load only after the adapter is attached to the list, since showContacts and the
    // request callback both write into the adapter.
    loadContacts(SessionManager.getCurrentUser().getUid());
    pathReceiver.register();
  }

  @Override
  protected void onDestroy()
  {
    // The receiver is unregistered before the base class tears the activity down.
    pathReceiver.unregister();
    super.onDestroy();
  }

  @Override
  protected void onResume()
  {
    super.onResume();
  }
}
