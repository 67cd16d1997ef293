/*
 * Feeds the bookshelf grid or list with one row per NovLibModel, using a card layout or a list
 * layout according to the cardMode flag given at construction or through setCardMode. setData
 * replaces the book list and stores the per-article readCounts map that getView consults; neither
 * setter calls notifyDataSetChanged, so the caller must refresh the view afterwards. getView
 * reuses rows through a BookshelfViewHolder kept in the view tag and fills in the name, cover and
 * reading progress. Its last step decides whether the topLabel badge stays visible. A book with a
 * null articleId is drawn as the "add book" entry instead of a real title.
 */
package com.ixverix.read.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quavatra.base.manager.SettingsManager;
import com.ixverix.read.R;
import com.ixverix.read.model.NovLibModel;
import com.ixverix.read.util.TimeFormatter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BookshelfAdapter extends BaseAdapter {

    private List<NovLibModel> books = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    /**
     * Per-article counts keyed by articleId; only a value of exactly 1 shows the topLabel badge,
     * and while the map is null no badge is shown.
     */
    private Map<String, Integer> readCounts;
    /**
     * True selects the card layout and false the list layout; it is read again on every getView
     * call.
     */
    private Boolean cardMode;

    public BookshelfAdapter(Context context, Boolean cardMode) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.cardMode =cardMode;
    }

    public void setCardMode( Boolean model) {
        cardMode = model;
    }

    /**
     * Copies the given models into the adapter's own list, while readCounts is kept by reference,
     * so later changes to that map show up on the next bind.
     */
    public void setData(List<NovLibModel> novelModels, Map<String, Integer> readCounts) {
        books.clear();
        books.addAll(novelModels);

        this.readCounts = readCounts;
    }

    @Override
    public int getCount() {
        if (books != null) {
            return books.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return books.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BookshelfViewHolder holder = null;
        final NovLibModel novelLibModel = books.get(position);
        // Card branch: the card layout has no tvTime, so holder.time stays null for card rows.
        if(cardMode){
            if (convertView == null) {
                holder = new BookshelfViewHolder();
                convertView = inflater.inflate(R.layout.view_novel_card_item, null);
                holder.topLabel = (ImageView) convertView.findViewById(R.id.ivTopLabel);
                holder.name = (TextView) convertView.findViewById(R.id.tvNovelName);
                holder.status = (TextView) convertView.findViewById(R.id.ivUnReadDot);
                holder.cover = (ImageView) convertView.findViewById(R.id.card_imgBookIcon);
                convertView.setTag(holder);
            } else {
                holder = (BookshelfViewHolder) convertView.getTag();
            }

            // A null articleId marks the "add book" placeholder row: it gets the add_novel image,
            // the label 添加书籍 and an empty status.
            if (novelLibModel.articleId == null) {
                Glide.with(context).load("").placeholder(R.drawable.cover_default1).into(holder.cover);
                holder.cover.setImageResource(R.drawable.add_novel);
                holder.name.setText("添加书籍");
                holder.status.setText("");
            } else {
                Glide.with(context).load(novelLibModel.cover).placeholder(R.drawable.cover_default1).into(holder.cover);
                holder.name.setText(novelLibModel.articleName);
                // A set lastReadChapterId means the book has been opened; otherwise the status
                // reads 未读 (unread).
                if (novelLibModel.lastReadChapterId != null) {
                    holder.status.setMaxLines(1);
                    // Progress needs lastupadtechap to split on '|' into exactly three parts, the
                    // middle one being the total chapter count; any other shape falls back to the
                    // chapter form 读到N章.
                    if (novelLibModel.lastupadtechap != null && novelLibModel.lastupadtechap.split("\\|").length == 3) {
                        int chapAll = Integer.parseInt(novelLibModel.lastupadtechap.split("\\|")[1]);
                        // Example: a middle field of 200 with bookMarks 50 gives 50 * 100 / 200 =
                        // 25.0, shown as 读到25.00%; bookMarks of 200 or more shows 读到100%. The last
                        // else is reached only when chapAll is zero or negative yet still above
                        // bookMarks.
                        if (chapAll > 0 && chapAll > novelLibModel.bookMarks) {
                            float step = novelLibModel.bookMarks * 100f / chapAll;
                            DecimalFormat decimalFormat = new DecimalFormat("#0.00");
                            holder.status.setText("读到" + decimalFormat.format(step) + "%");
                        } else if (chapAll <= novelLibModel.bookMarks) {
                            holder.status.setText("读到" + "100%");
                        } else {
                            holder.status.setText("读到" + novelLibModel.bookMarks + "章");
                        }
                    } else {
                        holder.status.setText("读到" + novelLibModel.bookMarks + "章");
                    }
                } else {
                    holder.status.setText("未读");
                }

                // The badge shows only when the reNovelUpdate setting is on (default true) and
                // readCounts maps this articleId to 1. The early return skips the final GONE, so
                // the badge stays visible.
                if (SettingsManager.getInstance().getBoolean("reNovelUpdate", true)) {
                    int update = 0;
                    if (readCounts != null && readCounts.containsKey(novelLibModel.articleId)) {
                        update = readCounts.get(novelLibModel.articleId);
                    }
                    if (readCounts != null && update == 1) {
                        holder.topLabel.setVisibility(View.VISIBLE);
                        return convertView;
                    }
                }
            }
        }else {
            if (convertView == null) {
                holder = new BookshelfViewHolder();
                convertView = inflater.inflate(R.layout.view_novel_list_item, null);
                holder.topLabel = (ImageView) convertView.findViewById(R.id.ivTopLabel);
                holder.name = (TextView) convertView.findViewById(R.id.tvNovelName);
                holder.status = (TextView) convertView.findViewById(R.id.tvRecommendShort);
                holder.time = (TextView) convertView.findViewById(R.id.tvTime);
                holder.cover = (ImageView) convertView.findViewById(R.id.ivRecommendCover);
                convertView.setTag(holder);
            } else {
                holder = (BookshelfViewHolder) convertView.getTag();
            }

            if (novelLibModel.articleId == null) {
                holder.cover.setImageResource(R.drawable.add_novel);
                holder.name.setText("添加书籍");
                holder.status.setText("");
                holder.time.setText("");
            } else {
                Glide.with(context).load(novelLibModel.cover).placeholder(R.drawable.cover_default1).into(holder.cover);
                holder.name.setText(novelLibModel.articleName);
                if (novelLibModel.lastReadChapterId != null) {
                    if (novelLibModel.lastupadtechap != null && novelLibModel.lastupadtechap.split("\\|").length == 3) {
                        int chapAll = Integer.parseInt(novelLibModel.lastupadtechap.split("\\|")[1]);
                        if (chapAll > 0 && chapAll > novelLibModel.bookMarks) {
                            float step = novelLibModel.bookMarks * 100f / chapAll;
                            DecimalFormat decimalFormat = new DecimalFormat("#0.00");
                            holder.status.setText("读到" + decimalFormat.format(step) + "%");
                        } else if (chapAll <= novelLibModel.bookMarks) {
                            holder.status.setText("读到" + "100%");
                        } else {
                            holder.status.setText("读到" + novelLibModel.bookMarks + "章");
                        }
                    } else {
                        holder.status.setText("读到" + novelLibModel.bookMarks + "章");
                    }
                    // Opened books show the formatted lastTime followed by 阅读 (read); unopened
                    // ones show it followed by 添加 (added).
                    holder.time.setText(TimeFormatter.format("" + novelLibModel.lastTime) + "阅读");
                } else {
                    holder.status.setText("未读");
                    holder.time.setText(TimeFormatter.format("" + novelLibModel.lastTime) + "添加");
                }

                if (SettingsManager.getInstance().getBoolean("reNovelUpdate", true)) {
                    int update = 0;
                    if (readCounts != null && readCounts.containsKey(novelLibModel.articleId)) {
                        update = readCounts.get(novelLibModel.articleId);
                    }
                    if (readCounts != null && update == 1) {
                        holder.topLabel.setVisibility(View.VISIBLE);
                        return convertView;
                    }
                }
            }
        }

        // Every path that did not return early hides the badge, including the add-book row. This
        // resets recycled rows that showed the badge for a previous book.
        holder.topLabel.setVisibility(View.GONE);
        return convertView;
    }

    /**
     * Caches the row's child views in the view tag, so findViewById runs only when a row is first
     * inflated; time is filled only in list mode.
     */
    private class BookshelfViewHolder {
        private TextView name;
        private TextView status;
        private TextView time;
        private ImageView cover;
        private ImageView topLabel;
    }
}
