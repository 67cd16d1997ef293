/*
 * Loads and saves questions and answers as AVObjects and keeps per-device counters for views and
 * likes. Each fetch method builds a query on a BackgroundExecutor thread and maps each row into a
 * QuestionModel or AnswerModel. It then posts the list, or null on error or no data, to a
 * ListCallback through AppHelper.post. Model fields map to server fields in both directions the
 * same way: deleted to "anonymous", hidden to "checked", read to "delete", and sortOrder to
 * "viewerCount". Any change to this mapping has to be made in every fetch and save method.
 * saveAnswer rewrites local image references in the content with uploadImages before writing. The
 * view and like methods store a flag in AnswerPrefs so each id is counted only once per device.
 */
package com.quavatra.base.answer.query;

import android.text.TextUtils;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.ay;
import com.avos.avoscloud.h;
import com.quavatra.common.ContentFormatter;
import com.quavatra.base.AppHelper;
import com.quavatra.base.answer.prefs.AnswerPrefs;
import com.quavatra.base.answer.model.AnswerModel;
import com.quavatra.base.answer.model.BaseModel;
import com.quavatra.base.answer.model.QuestionModel;
import com.quavatra.base.util.BackgroundExecutor;
import com.quavatra.base.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AnswerService {

    /**
     * Receives results through AppHelper.post. The list can be null, so callers must handle that
     * case.
     */
    public static interface ListCallback {
        public void onLoaded(List<BaseModel> list);
    }

    /**
     * Pages are zero-based. With pageSize 20 and npage 2 the offset is 40, so rows 41 to 60 are
     * requested.
     */
    public static void fetchQuestions(final int pageSize, final int npage, final boolean isMyQuestions, final ListCallback listener) {
        BackgroundExecutor.execute(new Runnable() {

            @Override
            public void run() {
                // The product is int arithmetic, so large page numbers can overflow.
                final int offset = npage * pageSize;
                final int limit = pageSize;

                AVQuery<AVObject> query = new AVQuery<AVObject>(QuestionModel.class.getSimpleName());
                query.c("createdAt");
                query.b(limit);
                query.c(offset);
                query.a("delete", false);
                query.a("user");

                // When isMyQuestions is true, the query is also restricted on "user" to
                // AVUser.q().
                if (isMyQuestions) {
                    query.a("user", AVUser.q());
                }

                List<AVObject> data = null;
                try {
                    // This call blocks, which is why the whole method runs inside
                    // BackgroundExecutor.
                    data = query.e();
                    final List<BaseModel> list;
                    // Only a null result gives the callback null. An empty result gives an empty
                    // list, whereas the answer fetches turn an empty result into null.
                    if (data != null) {
                        list = new ArrayList<BaseModel>();
                        for (AVObject obj : data) {
                            QuestionModel model = new QuestionModel();
                            model.type = obj.g("version");
                            // title receives the value from obj.e(). The adapters later pass it
                            // back to AVObject.a as the key when deleting.
                            model.title = obj.e();
                            model.author = obj.j("user");
                            model.content = obj.k("content");
                            model.deleted = obj.f("anonymous");
                            model.hidden = obj.f("checked");
                            model.read = obj.f("delete");
                            model.createdAt = obj.h("createTime");
                            model.updatedAt = obj.h("updateTime");
                            model.sortOrder = obj.g("viewerCount");

                            AVQuery<AVObject> answerQuery = new AVQuery<AVObject>(com.quavatra.base.answer.model.AnswerModel.class.getSimpleName());
                            answerQuery.a("replyTo", obj);
                            // One more blocking count per question is made on this thread, so a
                            // page of 20 questions makes 21 requests in total.
                            model.commentCount = answerQuery.d();

                            list.add(model);
                        }

                        AppHelper.post(new Runnable() {

                            @Override
                            public void run() {
                                listener.onLoaded(list);
                            }
                        });
                    } else {
                        AppHelper.post(new Runnable() {

                            @Override
                            public void run() {
                                listener.onLoaded(null);
                            }
                        });
                    }
                } catch (AVException e) {
                    // The toast is shown from the worker thread, and the callback still runs with
                    // null so the caller can stop waiting.
                    ToastUtils.show("查询失败：" + e.getMessage());
                    AppHelper.post(new Runnable() {

                        @Override
                        public void run() {
                            listener.onLoaded(null);
                        }
                    });
                }

            }
        });
    }

    /**
     * In "my" mode, id is ignored and answers are filtered by AVUser.q() on "user". Otherwise only
     * answers whose "replyTo" points at question id are returned.
     */
    public static void fetchAnswers(final String id, final int pageSize, final int npage, final boolean isMyQuestions, final ListCallback listener) {
        BackgroundExecutor.execute(new Runnable() {

            @Override
            public void run() {
                final int offset = npage * pageSize;
                final int limit = pageSize;

                AVQuery<AVObject> query = new AVQuery<AVObject>(com.quavatra.base.answer.model.AnswerModel.class.getSimpleName());
                if (isMyQuestions) {
                    query.a("user", AVUser.q());
                } else {
                    query.a("replyTo", AVObject.a(QuestionModel.class.getSimpleName(), id));
                }
                query.a("replyTo");
                query.a("delete", false);
                query.c("createdAt");
                query.b(limit);
                query.c(offset);
                query.a("user");

                List<AVObject> data = null;
                try {
                    data = query.e();
                    final List<BaseModel> list;
                    // Both a null result and an empty result give the callback null.
                    if (data != null && data.size() > 0) {
                        list = new ArrayList<BaseModel>();
                        for (AVObject obj : data) {
                            com.quavatra.base.answer.model.AnswerModel model = new com.quavatra.base.answer.model.AnswerModel();
                            model.type = obj.g("version");
                            model.title = obj.e();
                            model.author = obj.j("user");
                            model.content = obj.k("content");
                            model.deleted = obj.f("anonymous");
                            model.hidden = obj.f("checked");
                            model.read = obj.f("delete");
                            model.createdAt = obj.h("createTime");
                            model.updatedAt = obj.h("updateTime");
                            model.sortOrder = obj.g("viewerCount");
                            model.likeCount = obj.g("like");

                            // In "my" mode each answer carries its parent question, read from
                            // "replyTo" after query.a("replyTo") was called on the query.
                            if (isMyQuestions) {
                                AVObject questionAVObject = obj.i("replyTo");
                                QuestionModel qmodel = new QuestionModel();
                                qmodel.type = questionAVObject.g("version");
                                qmodel.title = questionAVObject.e();
                                qmodel.author = questionAVObject.j("user");
                                qmodel.content = questionAVObject.k("content");
                                qmodel.deleted = questionAVObject.f("anonymous");
                                qmodel.hidden = questionAVObject.f("checked");
                                qmodel.read = questionAVObject.f("delete");
                                qmodel.createdAt = questionAVObject.h("createTime");
                                qmodel.updatedAt = questionAVObject.h("updateTime");
                                qmodel.sortOrder = questionAVObject.g("viewerCount");
                                // This is one extra blocking count query per answer on this thread.
                                AVQuery<AVObject> answerQuery = new AVQuery<AVObject>(com.quavatra.base.answer.model.AnswerModel.class.getSimpleName());
                                answerQuery.a("replyTo", questionAVObject);
                                qmodel.commentCount = answerQuery.d();

                                model.question = qmodel;
                            }

                            list.add(model);
                        }

                        AppHelper.post(new Runnable() {

                            @Override
                            public void run() {
                                listener.onLoaded(list);
                            }
                        });
                    } else {
                        AppHelper.post(new Runnable() {

                            @Override
                            public void run() {
                                listener.onLoaded(null);
                            }
                        });
                    }
                } catch (AVException e) {
                    e.getMessage();
                    ToastUtils.show("查询失败：" + e.getMessage());
                    AppHelper.post(new Runnable() {

                        @Override
                        public void run() {
                            listener.onLoaded(null);
                        }
                    });
                }

            }
        });
    }

    /**
     * Finds answers whose "replyTo" matches the inner question query restricted to AVUser.q(),
     * which gives answers to the current user's questions from any author.
     */
    public static void fetchAnswersForMyQuestions(final int pageSize, final int npage, final ListCallback listener) {
        BackgroundExecutor.execute(new Runnable() {

            @Override
            public void run() {
                final int offset = npage * pageSize;
                final int limit = pageSize;

                AVQuery<AVObject> inQuery = new AVQuery<AVObject>(QuestionModel.class.getSimpleName());
                inQuery.a("user", AVUser.q());

                AVQuery<AVObject> query = new AVQuery<AVObject>(com.quavatra.base.answer.model.AnswerModel.class.getSimpleName());
                query.a("replyTo", inQuery);
                query.a("delete", false);
                query.c("createdAt");
                query.b(limit);
                query.c(offset);
                query.a("user");
                query.a("replyTo");

                List<AVObject> data = null;
                try {
                    data = query.e();
                    final List<BaseModel> list;
                    if (data != null && data.size() > 0) {
                        list = new ArrayList<BaseModel>();
                        for (AVObject obj : data) {
                            com.quavatra.base.answer.model.AnswerModel model = new com.quavatra.base.answer.model.AnswerModel();
                            model.type = obj.g("version");
                            model.title = obj.e();
                            model.author = obj.j("user");
                            model.content = obj.k("content");
                            model.deleted = obj.f("anonymous");
                            model.hidden = obj.f("checked");
                            model.read = obj.f("delete");
                            model.createdAt = obj.h("createTime");
                            model.updatedAt = obj.h("updateTime");
                            model.sortOrder = obj.g("viewerCount");
                            model.likeCount = obj.g("like");

                            // Each answer here always carries its question, so the "replyTo"
                            // object must be present on every row.
                            AVObject questionAVObject = obj.i("replyTo");
                            QuestionModel qmodel = new QuestionModel();
                            qmodel.type = questionAVObject.g("version");
                            qmodel.title = questionAVObject.e();
                            qmodel.author = questionAVObject.j("user");
                            qmodel.content = questionAVObject.k("content");
                            qmodel.deleted = questionAVObject.f("anonymous");
                            qmodel.hidden = questionAVObject.f("checked");
                            qmodel.read = questionAVObject.f("delete");
                            qmodel.createdAt = questionAVObject.h("createTime");
                            qmodel.updatedAt = questionAVObject.h("updateTime");
                            qmodel.sortOrder = questionAVObject.g("viewerCount");
                            AVQuery<AVObject> answerQuery = new AVQuery<AVObject>(com.quavatra.base.answer.model.AnswerModel.class.getSimpleName());
                            answerQuery.a("replyTo", questionAVObject);
                            // Counts every answer to the question, so the same question seen on
                            // several answers is counted again for each one.
                            qmodel.commentCount = answerQuery.d();

                            model.question = qmodel;

                            list.add(model);
                        }

                        AppHelper.post(new Runnable() {

                            @Override
                            public void run() {
                                listener.onLoaded(list);
                            }
                        });
                    } else {
                        AppHelper.post(new Runnable() {

                            @Override
                            public void run() {
                                listener.onLoaded(null);
                            }
                        });
                    }
                } catch (AVException e) {
                    e.getMessage();
                    ToastUtils.show("查询失败：" + e.getMessage());
                    AppHelper.post(new Runnable() {

                        @Override
                        public void run() {
                            listener.onLoaded(null);
                        }
                    });
                }

            }
        });
    }

    /**
     * Runs on a background thread because uploadImages blocks. The model's content is replaced in
     * place before the object is built. type selects the reply target: 0 points "replyTo" at a
     * QuestionModel, and any other value points it at an AnswerModel.
     */
    public static void saveAnswer(final AnswerModel answerModel, final int type, final String replyTo, final ay callback) {
        BackgroundExecutor.execute(new Runnable() {

            @Override
            public void run() {
                // This must run first so the stored content has image references replaced by the
                // ids from uploadImages.
                answerModel.content = uploadImages(answerModel.content);

                AVObject avObj = new AVObject(com.quavatra.base.answer.model.AnswerModel.class.getSimpleName());
                avObj.a("version", (Object) answerModel.type);
                avObj.a("user", answerModel.author);
                avObj.a("content", (Object) answerModel.content);
                avObj.a("anonymous", answerModel.deleted);
                avObj.a("checked", answerModel.hidden);
                avObj.a("delete", answerModel.read);
                avObj.a("createTime", (Object) answerModel.createdAt);
                avObj.a("updateTime", (Object) answerModel.updatedAt);
                avObj.a("type", (Object) type);
                avObj.a("replyTo", AVObject.a((type == 0 ? QuestionModel.class : com.quavatra.base.answer.model.AnswerModel.class).getSimpleName(), replyTo));
                avObj.a("type", (Object) type);

                // callback receives the result of the save. This method itself returns as soon as
                // the task is queued.
                avObj.a(callback);
            }
        });
    }

    public static void saveQuestion(final QuestionModel question, final ay callback) {
        AVObject avObj = new AVObject(QuestionModel.class.getSimpleName());
        avObj.a("version", (Object) question.type);
        avObj.a("user", question.author);
        avObj.a("content", (Object) question.content);
        avObj.a("anonymous", question.deleted);
        avObj.a("checked", question.hidden);
        avObj.a("delete", question.read);
        avObj.a("createTime", (Object) question.createdAt);
        avObj.a("updateTime", (Object) question.updatedAt);
        avObj.a("viewerCount", (Object) question.sortOrder);

        avObj.a(callback);
    }

    public static void markQuestionViewed(final String questionId) {
        // The preference key is per question id. Any non-empty stored value means this device has
        // already counted the view.
        String key = "question_viewer_" + questionId;
        String str = AnswerPrefs.getString(key);
        if (!TextUtils.isEmpty(str)) {
            return;
        }
        AVObject obj = AVObject.a(QuestionModel.class.getSimpleName(), questionId);
        obj.l("viewerCount");
        obj.a(true);
        obj.a(new ay() {

            @Override
            public void b(AVException e) {
                // The flag is written whether or not e is null, so a failed increment is not
                // attempted again for this id.
                AnswerPrefs.putString("question_viewer_" + questionId, "true");
            }

        });
    }

    public static void markAnswerViewed(final String answerId) {
        String key = "answer_viewer_" + answerId;
        String str = AnswerPrefs.getString(key);
        // Same once-per-device rule as for questions, with its own key prefix so question and
        // answer ids cannot collide.
        if (!TextUtils.isEmpty(str)) {
            return;
        }
        AVObject obj = AVObject.a(com.quavatra.base.answer.model.AnswerModel.class.getSimpleName(), answerId);
        obj.l("viewerCount");
        obj.a(true);
        obj.a(new ay() {

            @Override
            public void b(AVException e) {
                AnswerPrefs.putString("answer_viewer_" + answerId, "true");
            }

        });
    }

    public static void likeAnswer(final String answerId) {
        String key = "answer_like_" + answerId;
        String str = AnswerPrefs.getString(key);
        if (!TextUtils.isEmpty(str)) {
            return;
        }
        AVObject obj = AVObject.a(com.quavatra.base.answer.model.AnswerModel.class.getSimpleName(), answerId);
        obj.l("like");
        obj.a(true);
        obj.a(new ay() {

            @Override
            public void b(AVException e) {
                // Unlike the view counters, the flag is stored only on success, so a failed like
                // can be tried again.
                if (e == null) {
                    AnswerPrefs.putString("answer_like_" + answerId, "true");
                } else {
                    ToastUtils.show("点赞失败：" + e.getMessage());
                }
            }

        });
    }

    public static String uploadImages(String jsonContent) {

        // content is the working copy that the loop scans. jsonContent receives each replacement
        // and is copied back into content at the end of the iteration.
        String content = jsonContent;
        int index = 0;
        String prefix = "<img src=\"file://";
        String suffix = "\"/>";
        while (content.indexOf(prefix, index) != -1) {
            int start = content.indexOf(prefix, index);
            int end = content.indexOf(suffix, start);
            String path = content.substring(start + prefix.length(), end);

            String objectId;
            try {
                h file = h.a("" + path.hashCode(), path);
                file.e();

                objectId = file.d();
                // String.replace changes every occurrence of this path, so the same image used
                // twice is handled once.
                jsonContent = content.replace(("file://" + path), objectId);
            } catch (Exception e) {
                e.printStackTrace();
                // skip this image so a failed upload is not retried forever
                index = end + suffix.length();
                continue;
            }

            try {
                // Adding 3, the length of the closing tag, moves the scan past the tag that was
                // just rewritten.
                index = jsonContent.indexOf(suffix, index) + 3;
                // The local file is renamed to a name built from the id's hashCode inside
                // ContentFormatter.imageDir. A failure here is only logged, and the content keeps
                // the replacement.
                new File(path).renameTo(new File(ContentFormatter.imageDir + objectId.hashCode()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            content = jsonContent;
        }

        // If no tag matches, the input comes back unchanged.
        return content;
    }
}
