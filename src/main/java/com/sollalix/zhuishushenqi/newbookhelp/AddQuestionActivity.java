/*
 * Lets the user type a question title, shows existing questions that the server suggests for the
 * typed text, and moves on to the supplement page. QuestionSuggestAdapter owns a SuggestFilter:
 * performFiltering fetches suggestions off the UI thread, and publishResults swaps titles and
 * question beans into the adapter and shows or hides the suggestion list. Tapping a suggestion
 * opens that question's detail page, and the action bar's next button runs goNextStep. The
 * activity registers with the event bus in onCreate and unregisters in onDestroy. In between, a
 * PostQuestionSuccessEvent finishes it.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.event.BusProvider;
import com.sollalix.zhuishushenqi.event.PostQuestionSuccessEvent;
import com.sollalix.zhuishushenqi.model.SuggestAddQuestion;
import com.sollalix.zhuishushenqi.ui.BaseActivity;
import com.sollalix.zhuishushenqi.util.DialogUtil;
import com.sollalix.zhuishushenqi.util.AppManager;
import com.sollalix.zhuishushenqi.widget.SearchEditText;
import com.sollalix.zhuishushenqi.widget.SearchFixListView;

import java.util.ArrayList;
import java.util.List;

public class AddQuestionActivity extends BaseActivity {
    SearchEditText questionInput;
    InputMethodManager inputMethodManager;
    private LinearLayout editContainer;
    private SearchFixListView suggestList;
    QuestionSuggestAdapter suggestAdapter;
    /**
     * Field text captured at the start of the latest filter run, compared against in isStaleInput.
     */
    private String lastInput;

    // Appends a question mark if missing, checks the title length and opens the supplement page
    static void goNextStep(AddQuestionActivity activity) {
        // An ASCII "?" is appended only when the text ends with neither an ASCII nor a full-width
        // question mark, and both length checks measure what e.s returns.
        String input = activity.questionInput.getText().toString();
        String title = com.handmark2.pulltorefresh.library.internal.e.s(!input.endsWith("?") && !input.endsWith("？") ? input + "?"
                : input);
        // Accepted lengths are 5 through 51; if e.s leaves the text unchanged, typing "abc" gives
        // "abc?" of length 4 and is rejected, while "abcd" gives "abcd?" and passes.
        if (title.length() > 4) {
            if (title.length() < 52) {
                Intent intent = new Intent(activity, AddQuestionSupplementActivity.class);
                intent.putExtra("questionTitle", title);
                activity.startActivity(intent);
            } else {
                AppManager.showToast(activity, "标题必须在50个字以内");
            }
        } else {
            AppManager.showToast(activity, "标题必须大于4个字");
        }
    }

    // True when the suggestions were requested for text that is no longer current
    static boolean isStaleInput(AddQuestionActivity activity, String input) {
        // True only when the input differs from both the current field text and lastInput; for
        // example input "a" with the field and lastInput both at "ab" is stale.
        return !activity.questionInput.getText().toString().equals(input) && !input.equals(activity.lastInput);
    }

    /**
     * Caches the three text views of one suggestion row so a recycled row skips findViewById.
     */
    final class SuggestViewHolder {
        TextView answerCountView;
        TextView attentionCountView;
        TextView titleView;

        private SuggestViewHolder() {
        }
    }

    /**
     * Serves as both list adapter and item click listener; titles drives getCount and getItem,
     * while getView and onItemClick read questions at the same position.
     */
    final class QuestionSuggestAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, Filterable {
        private SuggestFilter filter;
        private List<SuggestAddQuestion.QuestionsBean> questions = new ArrayList<>();
        private List<String> titles = new ArrayList<>();

        private QuestionSuggestAdapter() {
        }

        @Override
        public final int getCount() {
            return this.titles.size();
        }

        @Override
        public final Filter getFilter() {
            // Created lazily, so each adapter keeps a single filter instance.
            if (this.filter == null) {
                this.filter = new SuggestFilter();
            }
            return this.filter;
        }

        @Override
        public final Object getItem(int position) {
            // Positions outside titles return null instead of throwing.
            if (position >= 0 && position < this.titles.size()) {
                return this.titles.get(position);
            }
            return null;
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            SuggestViewHolder holder;
            // Inflates and binds a holder only when no recycled row is offered; otherwise the
            // holder comes from the row's tag.
            if (convertView == null) {
                holder = new SuggestViewHolder();
                convertView = View.inflate(AddQuestionActivity.this, R.layout.list_item_add_question, null);
                holder.titleView = convertView.findViewById(R.id.question_title);
                holder.attentionCountView = convertView.findViewById(R.id.attention_count);
                holder.answerCountView = convertView.findViewById(R.id.answer_count);
                convertView.setTag(holder);
            } else {
                holder = (SuggestViewHolder) convertView.getTag();
            }
            // Row text comes from the question bean at this position, with the follow and answer
            // counts passed through e.g before their suffix text.
            holder.titleView.setText(questions.get(position).getTitle());
            holder.attentionCountView.setText(com.handmark2.pulltorefresh.library.internal.e.g(questions.get(position).getFollowCount())+"人关注问题");
            holder.answerCountView.setText(com.handmark2.pulltorefresh.library.internal.e.g(questions.get(position).getAnswerCount())+"个回答");
            return convertView;
        }

        @Override
        public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Any exception from the lookup, such as a position beyond questions, is caught and
            // printed so the tap does nothing instead of crashing.
            try {
                // The suggestion list is hidden before the detail page opens, which gets only the
                // question id.
                AddQuestionActivity.this.suggestList.setVisibility(View.GONE);
                SuggestAddQuestion.QuestionsBean question = this.questions.get(position);
                Intent intent = new Intent(AddQuestionActivity.this,BookHelpQuestionDetailActivity.class);
                intent.putExtra("questionId",question.getId());
                AddQuestionActivity.this.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        final class SuggestFilter extends Filter {
            private QuestionSuggestAdapter adapter;

            private SuggestFilter() {
                this.adapter = QuestionSuggestAdapter.this;
            }

            @Override
            protected final FilterResults performFiltering(CharSequence constraint) {
                // Reads the field text rather than the constraint, and stores it so later runs and
                // isStaleInput can compare against it.
                AddQuestionActivity.this.lastInput = AddQuestionActivity.this.questionInput.getText().toString();
                List<String> newValues = new ArrayList<>();
                List<String> resultValues = new ArrayList<>();
                // The fetched questions go to publishResults with their titles, so the list that
                // getView reads changes on the UI thread only.
                List<SuggestAddQuestion.QuestionsBean> fetched = new ArrayList<>();
                // The typed text and the constraint stay as the last two entries so publishResults can drop stale results
                newValues.add(AddQuestionActivity.this.lastInput);
                newValues.add(constraint.toString());
                // Empty text skips the request, leaving only the two trailing entries, so
                // publishResults clears the list.
                if (!TextUtils.isEmpty(AddQuestionActivity.this.lastInput)) {
                    try {
                        ApiClient.getInstance();
                        // A blocking call, made on the filter's worker thread; if it throws before
                        // assignment, fetched stays empty and only the two trailing entries are
                        // published.
                        SuggestAddQuestion searchQuestions = ApiClient.getApiService().getSuggestQuestions(AddQuestionActivity.this.lastInput);
                        fetched = searchQuestions.getQuestions();

                        for (int i = 0; i < fetched.size(); i++) {
                            resultValues.add(fetched.get(i).getTitle());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Titles go in front so the typed text and constraint remain last; suggestions
                    // "A" and "B" for input "x" give ["A", "B", "x", "x"] with count 4.
                    newValues.addAll(0, resultValues);
                }
                FilterResults filterResults = new FilterResults();
                // The Pair carries titles and beans together because FilterResults has a single
                // values slot.
                filterResults.values = new Pair<>(newValues, fetched);
                filterResults.count = newValues.size();
                return filterResults;
            }

            @Override
            protected final void publishResults(CharSequence constraint, FilterResults results) {
                Pair<List<String>, List<SuggestAddQuestion.QuestionsBean>> pair = (Pair) results.values;
                List results2 = pair == null ? null : pair.first;
                if (results2 != null) {
                    int size = results2.size();
                    // A list with fewer than two entries lacks the trailing pair and is ignored.
                    if (size >= 2) {
                        // Second-to-last entry is the field text captured when filtering began.
                        String originalInput = (String) results2.get(size - 2);
                        List newValues;
                        // No suggestions, or results for text that is no longer current, clear the
                        // titles; ["A", "B", "x", "x"] with the field still "x" yields titles
                        // ["A", "B"].
                        if (size > 2 && !isStaleInput(AddQuestionActivity.this, originalInput)) {
                            // The sublist drops the two trailing entries.
                            newValues = results2.subList(0, size - 2);
                            if (this.adapter.questions.size() > 1) {
                                this.adapter.questions.clear();
                            }
                            this.adapter.questions = pair.second;
                        } else {
                            newValues = new ArrayList<>();
                        }
                        this.adapter.titles = newValues;
                        // An empty list invalidates the data set; otherwise the list is told to
                        // redraw.
                        if (this.adapter.titles.isEmpty()) {
                            this.adapter.notifyDataSetInvalidated();
                        } else {
                            this.adapter.notifyDataSetChanged();
                        }
                        // The suggestion list is visible only while there are titles.
                        AddQuestionActivity.this.suggestList.setVisibility(this.adapter.titles.isEmpty() ? View.GONE : View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When e.r accepts the typed text, the keyboard is hidden and the page closes; otherwise a
        // confirm dialog asks before discarding input.
        if (com.handmark2.pulltorefresh.library.internal.e.r(this.questionInput.getText().toString())) {
            if (this.inputMethodManager.isActive()) {
                this.inputMethodManager.hideSoftInputFromWindow((this.questionInput).getWindowToken(), 0);
            }
            super.onBackPressed();
            return;
        }
        DialogUtil.showCustomDialog(this, "提示", "离开将丢失已输入的内容，确定离开？", "离开", "留在此页", new LeaveDialogListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_question);
        com.githang.statusbar.StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.bg_white_FF));
        // Registering lets onPostQuestionSuccess finish this page when a PostQuestionSuccessEvent
        // is posted.
        BusProvider.getInstance().register(this);
        initActionBar("提问题", "下一步", new QuestionNextStepListener(this));
        this.inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The adapter must exist before it is bound below as both adapter and item click listener.
        this.suggestAdapter = new QuestionSuggestAdapter();
        this.questionInput = findViewById(R.id.et_add_question);
        this.suggestList = findViewById(R.id.search_prompt_list);
        this.questionInput.setOnUserInputListener(new UserInputListener(this));
        this.suggestList.setAdapter(this.suggestAdapter);
        this.suggestList.setOnItemClickListener(this.suggestAdapter);
        this.editContainer = findViewById(R.id.edit_container);
        // Tapping the area around the input is handled by EditContainerClickListener.
        this.editContainer.setOnClickListener(new EditContainerClickListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate so the bus stops delivering to a destroyed activity.
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard whenever the page leaves the foreground.
        if (this.inputMethodManager.isActive()) {
            this.inputMethodManager.hideSoftInputFromWindow((this.questionInput).getWindowToken(), 0);
        }
    }

    @com.squareup.otto.Subscribe
    public void onPostQuestionSuccess(PostQuestionSuccessEvent event) {
        finish();
    }
}
