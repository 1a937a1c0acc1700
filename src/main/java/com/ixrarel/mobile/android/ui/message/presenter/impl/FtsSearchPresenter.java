/*
 * Runs the full-text search behind the search screen and opens whatever result the user taps.
 * search() splits the input into tokens, queries contacts, groups, messages, functions and files
 * from the QueryService on an IO thread according to searchType, and hands the view a flat list of
 * section headers, result rows and "more" rows on the main thread. Every call to search() or
 * cancelSearch() first unsubscribes the previous subscriber, so only the latest search can deliver
 * results. The tokens list is shared state: it is rebuilt on each search, extended with the values
 * the query source derives, and passed to the view with the results. The open* methods turn a
 * tapped result or a configured URI into an activity start on the stored context.
 */
package com.ixrarel.mobile.android.ui.message.presenter.impl;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.teldalin.campo.page.preset.PresetPages;
import com.ixrarel.android.uiframwork.util.ToastUtil;
import com.ixrarel.mobile.android.util.log.LogContext;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.data.QueryService;
import com.ixrarel.mobile.android.db.model.ConfigItem;
import com.ixrarel.mobile.android.db.model.ContactInfo;
import com.ixrarel.mobile.android.db.model.MessageRecord;
import com.ixrarel.mobile.android.db.model.PageResult;
import com.ixrarel.mobile.android.db.model.SessionInfo;
import com.ixrarel.mobile.android.db.model.SyncRecord;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.lanage.LanguageManager;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.PageRouter;
import com.ixrarel.mobile.android.support.ConnectionState;
import com.ixrarel.mobile.android.ui.im.activity.ChatActivity;
import com.ixrarel.mobile.android.ui.jggroup.activity.JGGroupChatActivity;
import com.ixrarel.mobile.android.ui.message.activity.FtsDetailActivity;
import com.ixrarel.mobile.android.ui.message.activity.FtsSearchActivity;
import com.ixrarel.mobile.android.ui.message.convert.SearchResultItem;
import com.ixrarel.mobile.android.ui.message.e.MessageListCallback;
import com.ixrarel.mobile.android.ui.message.presenter.SearchPresenter;
import com.ixrarel.mobile.android.ui.vcard.activity.MyVcardInfoActivity;
import com.ixrarel.track.core.Tracker;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FtsSearchPresenter implements SearchPresenter {
    private Context context;
    /**
     * Selects which sections search() queries: -1 queries all of them, while 100 to 104 query one
     * section each (contacts, messages, groups, files, functions). Any value above -1 also raises
     * each section's limit to 2000.
     */
    private int searchType;
    private QueryService searchSource;
    private MessageListCallback view;
    /**
     * Trimmed copy of the last non-empty input. openDetail, openMore and the error log read it, so
     * they expect at least one non-empty search() to have run first.
     */
    private CharSequence keyword;
    /**
     * One list instance is kept for the presenter's whole life and handed to the view by
     * reference. It is cleared and refilled on each non-empty search, so the view always sees the
     * latest tokens through the same object.
     */
    private ArrayList<String> tokens;
    /**
     * Replaced by subscribeSearch() on every non-empty search. It is the handle that search() and
     * cancelSearch() use to drop a search that is still running.
     */
    private Subscriber<List<SearchResultItem>> searchSubscriber;

    public FtsSearchPresenter(final Context context, final QueryService searchSource, final MessageListCallback view, final int searchType) {
        this.context = context;
        this.searchSource = searchSource;
        this.view = view;
        this.searchType = searchType;
        this.tokens = new ArrayList<>(6);
    }

    @Override
    public void search(final String input) {
        // The log context is captured by the background mapper, so all log lines of one search
        // share it.
        final LogContext logContext = Logger.begin("CONTACT_SEARCH", "REFRESH", true);
        Logger.log(logContext, "Start search");
        // Dropping the old subscriber before anything else stops a slower earlier search from
        // overwriting the view with stale results.
        if (this.searchSubscriber != null && !this.searchSubscriber.isUnsubscribed()) this.searchSubscriber.unsubscribe();
        if (TextUtils.isEmpty(input)) {
            // On empty input the view gets null results together with the tokens left over from
            // the previous search, which are not cleared here.
            this.view.onDataLoaded(null, this.tokens);
            if (this.searchType == -1) this.view.onLoadingChanged(true);
        }
        else {
            Tracker.builder().setEventKey("clickSearch").setEventClass(FtsSearchActivity.class).send();
            // Only the keyword is trimmed. The split below runs on the raw input, so "  foo bar"
            // gives the tokens ["", "foo", "bar"], because Java's split keeps a leading empty
            // string but drops trailing ones.
            this.keyword = input.trim();
            Logger.log(logContext, "Search: %s", this.keyword);
            final String[] tokens = input.split("\\s+");
            // Filled on the IO thread by the first mapper and read by the second mapper after
            // observeOn, so it is written before it is read.
            final List<String> derived = new ArrayList<>();
            this.tokens.clear();
            this.tokens.addAll(Arrays.asList(tokens));
            this.view.onNamesChanged(this.tokens, input);
            // A fresh subscriber must exist before the chain below subscribes it, because an
            // unsubscribed Subscriber cannot be reused.
            this.subscribeSearch();
            this.view.getPhotoListFragment();
            // The token array travels as a raw Object because the Func1 instances are untyped.
            // call() casts it back before handing it to searchTokens.
            Observable.just((Object) tokens).map(new Func1() {

                // Runs each section query that searchType enables and concatenates the results in
                // a fixed order: contacts, groups, messages, functions, files. Each section
                // contributes a header row, its hits and an optional "more" row, or nothing at all
                // when it has no hits.
                public List<SearchResultItem> searchTokens(final String[] array) {
                    for (String s : array) {
                        Logger.log(logContext, "Search token: %s", s);
                    }
                    long currentTimeMillis = System.currentTimeMillis();
                    List<SearchResultItem> arrayList = new ArrayList<>();
                    boolean is_filter = FtsSearchPresenter.this.searchType > -1;
                    boolean is_all = FtsSearchPresenter.this.searchType == -1;
                    // Derived values are fetched when contacts or groups are searched. For the
                    // functions-only type 104 they are fetched only when the current language's
                    // short string differs from English's.
                    boolean has_contacts = is_all || FtsSearchPresenter.this.searchType == 100 || FtsSearchPresenter.this.searchType == 102;
                    if (!has_contacts && FtsSearchPresenter.this.searchType == 104) {
                        has_contacts = !LanguageManager.PresetLanguages.ENGLISH.getShortStr().equals(LanguageManager.getShortStr());
                    }
                    // prepend the values the search source derives from the tokens
                    String[] tokenwd;
                    if (has_contacts) {
                        // listValues receives only the raw tokens. Its results are placed before
                        // them, so for tokens ["ab"] and derived values ["x", "y"], tokenwd
                        // becomes ["x", "y", "ab"].
                        List<String> complete_list = searchSource.listValues(array);
                        // The derived values are inserted at the front of the shared tokens list
                        // on the main thread once the search completes. The view therefore also
                        // receives the expanded list, in which the derived values come before the
                        // raw tokens.
                        derived.addAll(complete_list);
                        List<String> expanded = new ArrayList<>(complete_list);
                        expanded.addAll(Arrays.asList(array));
                        tokenwd = new String[expanded.size()];
                        expanded.toArray(tokenwd);
                    }
                    else {
                        tokenwd = array;
                    }

                    if (is_all || FtsSearchPresenter.this.searchType == 100) {

                        Logger.log(logContext, "Search contact ...");
                        // With searchType -1 the overview shows at most a short preview (3 here, 5
                        // for groups). A single-type search asks for up to 2000 rows.
                        final List<SearchResultItem> contacts = queryContacts(logContext, tokenwd, is_filter ? 2000 : 3);
                        arrayList.addAll(contacts);
                        if (contacts != null && contacts.size() > 0) {

                            Logger.log(logContext, "Search contact: size = %d", contacts.size());
                            for (SearchResultItem item : contacts) {
                                Logger.log(logContext, "Search contact: title = %s   content = %s", item.getTitle(), item.getContent());
                                Object oo = item.getData();
                                if (oo instanceof ContactInfo) {
                                    Logger.log(logContext, "Search contact: contact name = %s   id = %s", ((ContactInfo) oo).getAvatar(), ((ContactInfo) oo).getJid());
                                }
                            }
                        } else {
                            Logger.log(logContext, "Search contact: not found anything");
                        }
                    }

                    if (is_all || FtsSearchPresenter.this.searchType == 102) {
                        arrayList.addAll(queryGroups(tokenwd, is_filter ? 2000 : 5));
                    }

                    if (is_all || FtsSearchPresenter.this.searchType == 101) {
                        // Messages and files are searched with the raw tokens only, never with the
                        // derived values.
                        arrayList.addAll(queryMessages(array, is_filter ? 2000 : 3));
                    }

                    if (is_all || FtsSearchPresenter.this.searchType == 104) {
                        arrayList.addAll(queryFunctions(tokenwd, is_filter ? 2000 : 3));
                    }

                    if (is_all || FtsSearchPresenter.this.searchType == 103) {
                        arrayList.addAll(queryFiles(array, is_filter ? 2000 : 3));
                    }
                    Logger.log(logContext, "fts search cost %dms", System.currentTimeMillis() - currentTimeMillis);
                    return arrayList;
                }

                @Override
                public Object call(Object object) {
                    return searchTokens((String[]) object);
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(new Func1() {
                @Override
                public Object call(Object object) {
                    // Runs on the main thread before the subscriber's onNext, so the view receives
                    // the tokens list with the derived values already prepended.
                    FtsSearchPresenter.this.tokens.addAll(0, derived);
                    return object;
                }
            })
            .subscribe(searchSubscriber);
        }
    }

    @Override
    public void openUserInfo(String jid) {
        Intent intent = new Intent();
        intent.setClass(context, MyVcardInfoActivity.class);
        // The target activity reads the jid under the "USERINFO" extra.
        intent.putExtra("USERINFO", jid);
        context.startActivity(intent);
        trackResultClick();
    }

    @Override
    public void openRoom(String roomId) {
        Intent intent = new Intent();
        intent.setClass(context, ChatActivity.class);
        intent.putExtra("ROOMID", roomId);
        intent.putExtra("CHAT", "MUC");
        context.startActivity(intent);
        trackResultClick();
    }

    @Override
    public void openGroupChat(String topicId, String name) {
        Intent intent = new Intent();
        intent.setClass(context, JGGroupChatActivity.class);
        intent.putExtra("GROUPNAME", name);
        intent.putExtra("GROUPID", topicId);
        context.startActivity(intent);
        trackResultClick();
    }

    @Override
    public void openChatWithRecord(boolean group, String name, int position) {
        Intent intent = new Intent();
        intent.setClass(context, ChatActivity.class);
        // The extra key and the chat mode depend on the flag. A group opens as "ROOMID" with
        // "MUC", a one-to-one chat as "JID" with "SUC". Either way, position is passed as
        // "searchRecordId".
        intent.putExtra(group ? "ROOMID" : "JID", name);
        intent.putExtra("CHAT", group ? "MUC" : "SUC");
        intent.putExtra("searchRecordId", position);
        context.startActivity(intent);
        trackResultClick();
    }

    @Override
    public void openGroupChatWithRecord(String topicId, String name, int position) {
        Intent intent = new Intent();
        intent.setClass(context, JGGroupChatActivity.class);
        intent.putExtra("GROUPNAME", name);
        intent.putExtra("GROUPID", topicId);
        intent.putExtra("searchRecordId", position);
        context.startActivity(intent);
        trackResultClick();
    }

    @Override
    public void openDetail(String type, String from, int position) {
        FtsDetailActivity.start(context, keyword.toString(), type, from, position);
    }

    @Override
    public void openSearchResult(ConfigItem content) {
        // The item's value is expected to be a URI with both a scheme and an authority. If either
        // part is empty, or the value itself is empty, the tap does nothing. URI.create throws
        // IllegalArgumentException when the string is not a valid URI.
        String url = content.getValue();
        if (!TextUtils.isEmpty(url)) {
            URI uri = URI.create(url);
            final String authority = uri.getAuthority();
            final String scheme = uri.getScheme();
            Intent intent = null;
            if (!TextUtils.isEmpty(scheme) && !TextUtils.isEmpty(authority)) {
                // When any of these connection flags holds, "campo" pages and links with the "wap"
                // authority are refused with a toast instead of being opened.
                boolean network = ConnectionState.pendingOp == 2
                        || AppState.connectState == 5
                        || AppState.connectState == 4;
                if (network && ("campo".equalsIgnoreCase(scheme) || "wap".equalsIgnoreCase(authority))) ToastUtil.show(context, R.string.IDS_OTHER_00147);
                else {
                    // Scheme matching ignores case. An unknown scheme falls through with a null
                    // intent, which leads to the toast below.
                    switch (scheme.toLowerCase()) {
                        case "campo":
                            String params = null;
                            // Only the department-management page gets a parameter: the current
                            // AppUtils.level, truncated to int, passed as "perm=<level>".
                            if (PresetPages.DEPT_MANAGEMENT.getName().equals(authority)) params = "perm=" + (int) AppUtils.level;
                            intent = PageRouter.openPage(context, authority, false, null, params);
                            break;
                        case "hybrid":
                            final String path;
                            // The leading "/" is dropped from the path. A hybrid URI with an empty
                            // path yields an empty path.
                            path = TextUtils.isEmpty(uri.getPath()) ? "" : uri.getPath().substring(1);
                            intent = com.ixrarel.mobile.android.ui.message.router.LinkRouter.createHybridIntent(context, authority, path, true, false, uri.getQuery());
                            break;
                        case "native":
                            final int index;
                            index = url.indexOf(authority);
                            intent = com.ixrarel.mobile.android.ui.message.router.LinkRouter.getInstance().createNativeIntent(url.substring(index));
                            break;
                        default:
                            break;
                    }
                    // Covers both an unknown scheme and a router that returns no intent for the
                    // link.
                    if (intent == null) {
                        ToastUtil.show(context, R.string.IDS_OTHER_00221);
                    }
                    else context.startActivity(intent);
                }
            }
        }
    }

    /**
     * Sent after every open* call that starts a chat or user screen. openDetail and
     * openSearchResult do not send it.
     */
    private void trackResultClick() {
        Tracker.builder().setEventKey("clickRults").setEventClass(FtsSearchActivity.class).send();
    }

    @Override
    public void openMore(int searchType) {
        FtsSearchActivity.start(this.context, searchType, this.keyword.toString(), false);
        // The tracking label is "Mes" for messages (101) and "con" for contacts (100). Every other
        // type, groups included, is labelled "gd".
        String type = searchType == 101 ? "Mes" : ((searchType == 100) ? "con" : "gd");
        Tracker.builder().setEventKey("clickMore").setEventClass(FtsSearchActivity.class).putExtra("Type", type).send();
    }

    private List<SearchResultItem> queryContacts(final LogContext logContext, final String[] array, final int limit) {
        // Uses the in-memory contact list as the source of truth for the search index.
        List<ContactInfo> source = (List) ChatDataManager.getInstance().getAllContacts().getList();
        // Contacts are re-bound to the query source whenever the count that executeInsert reports
        // differs from the in-memory list size. Equal counts skip the rebind, even if individual
        // contacts changed.
        if (this.searchSource.executeInsert(logContext) != source.size()) this.searchSource.bindParams(logContext, (List) source);
        PageResult<ContactInfo> pageResult = this.searchSource.queryCounts(limit, array);
        // The total is the full match count, not the number of returned items. It decides whether
        // a "more" row is added.
        int total = (int) pageResult.getTotal();
        ArrayList<SearchResultItem> items = new ArrayList<>(total);
        if (pageResult.getTotal() > 0) {
            SearchResultItem item = new SearchResultItem();
            // Type 200 marks a section header row. Type 201, used below, marks a "more" row whose
            // moreType names the section to expand.
            item.setType(200);
            item.setTitle(this.context.getString(R.string.fts_item_contact));
            items.add(item);
            for (ContactInfo info : pageResult.getItems()) {
                item = new SearchResultItem();
                item.setType(100);
                item.setData(info);
                item.setTitle(info.getAvatar());
                items.add(item);
            }
            // For example, with limit 3 and 8 matches the section becomes a header, the returned
            // contacts and a "more" row. With exactly 3 matches, no "more" row is added.
            if (total > limit) {
                item = new SearchResultItem();
                item.setType(201);
                item.setMoreType(100);
                item.setTitle(this.context.getString(R.string.fts_more_contacts));
                items.add(item);
            }
        }
        return items;
    }

    private List<SearchResultItem> queryGroups(final String[] array, final int limit) {
        // Group sessions are matched with the expanded tokens passed in by searchTokens. Each row
        // shows the session title with its last message as content.
        PageResult<SessionInfo> pageResult = this.searchSource.queryRows(limit, array);
        int total = (int) pageResult.getTotal();
        ArrayList<SearchResultItem> items = new ArrayList<>(total);
        if (total > 0) {
            SearchResultItem item = new SearchResultItem();
            item.setType(200);
            item.setTitle(this.context.getString(R.string.fts_item_group));
            items.add(item);
            for (SessionInfo session : pageResult.getItems()) {
                item = new SearchResultItem();
                item.setType(102);
                item.setTitle(session.getTitle());
                item.setContent(session.getLastMessage());
                item.setData(session);
                items.add(item);
            }
            if (total > limit) {
                item = new SearchResultItem();
                item.setType(201);
                item.setMoreType(102);
                item.setTitle(this.context.getString(R.string.fts_more_group));
                items.add(item);
            }
        }
        return items;
    }

    private List<SearchResultItem> queryMessages(final String[] array, final int limit) {
        // Message rows carry the record itself as data and its subject as title, with no content
        // line.
        PageResult<MessageRecord> pageResult = this.searchSource.querySimple(limit, array);
        ArrayList<SearchResultItem> items = new ArrayList<>((int) pageResult.getTotal());
        if (pageResult.getTotal() > 0) {
            SearchResultItem item = new SearchResultItem();
            item.setType(200);
            item.setTitle(this.context.getString(R.string.fts_item_message));
            items.add(item);
            for (MessageRecord message : pageResult.getItems()) {
                item = new SearchResultItem();
                item.setType(101);
                item.setData(message);
                item.setTitle(message.getSubject());
                items.add(item);
            }
            if (pageResult.getTotal() > limit) {
                item = new SearchResultItem();
                item.setType(201);
                item.setMoreType(101);
                item.setTitle(this.context.getString(R.string.fts_more_messages));
                items.add(item);
            }
        }
        return items;
    }

    private List<SearchResultItem> queryFiles(final String[] array, final int limit) {
        // File rows use the record's key as title and its value as content.
        PageResult<SyncRecord> pageResult = this.searchSource.queryIds(limit, array);
        ArrayList<SearchResultItem> items = new ArrayList<>((int) pageResult.getTotal());
        if (pageResult.getTotal() > 0) {
            SearchResultItem item = new SearchResultItem();
            item.setType(200);
            item.setTitle(this.context.getString(R.string.fts_item_file));
            items.add(item);
            for (SyncRecord file : pageResult.getItems()) {
                item = new SearchResultItem();
                item.setType(103);
                item.setTitle(file.getKey());
                item.setContent(file.getValue());
                item.setData(file);
                items.add(item);
            }
            if (pageResult.getTotal() > limit) {
                item = new SearchResultItem();
                item.setType(201);
                item.setMoreType(103);
                item.setTitle(this.context.getString(R.string.fts_more_files));
                items.add(item);
            }
        }
        return items;
    }

    private List<SearchResultItem> queryFunctions(final String[] array, final int limit) {
        // Function entries are looked up for the current language code, so the same tokens can
        // match different entries in another language.
        PageResult<ConfigItem> pageResult = this.searchSource.queryWithArgs(limit, LanguageManager.getLanguageCode(), array);
        ArrayList<SearchResultItem> items = new ArrayList<>((int) pageResult.getTotal());
        if (pageResult.getTotal() > 0) {
            SearchResultItem item = new SearchResultItem();
            item.setType(200);
            item.setTitle(this.context.getString(R.string.fts_item_function));
            items.add(item);
            for (ConfigItem configItem : pageResult.getItems()) {
                item = new SearchResultItem();
                item.setType(104);
                item.setTitle(configItem.getKey());
                item.setData(configItem);
                items.add(item);
            }
            if (pageResult.getTotal() > limit) {
                item = new SearchResultItem();
                item.setType(201);
                item.setMoreType(104);
                item.setTitle(this.context.getString(R.string.fts_more_functions));
                items.add(item);
            }
        }
        return items;
    }

    @Override
    public void cancelSearch() {
        // Uses the same guard as search(), so calling it with no search running, or twice in a
        // row, does nothing.
        if (this.searchSubscriber != null && !this.searchSubscriber.isUnsubscribed()) this.searchSubscriber.unsubscribe();
    }

    private void subscribeSearch() {
        this.searchSubscriber = new Subscriber<List<SearchResultItem>>() {
            public void onCompleted() {

            }

            // A failed search logs the keyword and ends in the same view call as a search that
            // found nothing.
            public void onError(Throwable throwable) {
                Logger.error("fts", "search for '%s' error", throwable, new Object[]{keyword});
                view.getContainerId2();
            }

            public void onNext(List<SearchResultItem> list) {
                showResults(list);
            }

            public void showResults(List<SearchResultItem> list) {
                // An empty result list never reaches onDataLoaded. Only a non-empty list is passed
                // on, together with the shared tokens.
                if (list.isEmpty()) {
                    view.getContainerId2();
                }
                else {
                    view.onDataLoaded(list, tokens);
                }
            }
        };
    }
}
