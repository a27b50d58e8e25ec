package android.databinding;

import com.zoho.inbox.insight.BR;

/**
 * Maps the app's data-bound layouts to their committed binding classes. R ids are not constants
 * here (aapt --non-constant-id), so the layouts are matched with if chains instead of a switch.
 */
class DataBinderMapper {
    final static int TARGET_MIN_SDK = 21;

    public DataBinderMapper() {
    }

    public android.databinding.ViewDataBinding getDataBinder(android.databinding.DataBindingComponent bindingComponent, android.view.View view, int layoutId) {
        final Object tag = view.getTag();
        if (layoutId == com.zoho.inbox.insight.R.layout.activity_inbox_insight_compose_attachments) {
            if (tag == null) throw new java.lang.RuntimeException("view must have a tag");
            if ("layout/activity_inbox_insight_compose_attachments_0".equals(tag)) {
                return new com.zoho.inbox.insight.databinding.ActivityInboxInsightComposeAttachmentsBindingImpl(bindingComponent, view);
            }
            throw new java.lang.IllegalArgumentException("The tag for activity_inbox_insight_compose_attachments is invalid. Received: " + tag);
        }
        if (layoutId == com.zoho.inbox.insight.R.layout.activity_insight_compose) {
            if (tag == null) throw new java.lang.RuntimeException("view must have a tag");
            if ("layout/activity_insight_compose_0".equals(tag)) {
                return new com.zoho.inbox.insight.databinding.ActivityInsightComposeBindingImpl(bindingComponent, view);
            }
            throw new java.lang.IllegalArgumentException("The tag for activity_insight_compose is invalid. Received: " + tag);
        }
        if (layoutId == com.zoho.inbox.insight.R.layout.activity_insight_settings) {
            if (tag == null) throw new java.lang.RuntimeException("view must have a tag");
            if ("layout/activity_insight_settings_0".equals(tag)) {
                return new com.zoho.inbox.insight.databinding.ActivityInsightSettingsBindingImpl(bindingComponent, view);
            }
            throw new java.lang.IllegalArgumentException("The tag for activity_insight_settings is invalid. Received: " + tag);
        }
        if (layoutId == com.zoho.inbox.insight.R.layout.fragment_mail_detail_view) {
            if (tag == null) throw new java.lang.RuntimeException("view must have a tag");
            if ("layout/fragment_mail_detail_view_0".equals(tag)) {
                return new com.zoho.inbox.insight.databinding.FragmentMailDetailViewBindingImpl(bindingComponent, view);
            }
            throw new java.lang.IllegalArgumentException("The tag for fragment_mail_detail_view is invalid. Received: " + tag);
        }
        return null;
    }

    android.databinding.ViewDataBinding getDataBinder(android.databinding.DataBindingComponent bindingComponent, android.view.View[] views, int layoutId) {
        return null;
    }

    int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        if (tag.equals("layout/activity_inbox_insight_compose_attachments_0")) {
            return com.zoho.inbox.insight.R.layout.activity_inbox_insight_compose_attachments;
        }
        if (tag.equals("layout/activity_insight_compose_0")) {
            return com.zoho.inbox.insight.R.layout.activity_insight_compose;
        }
        if (tag.equals("layout/activity_insight_settings_0")) {
            return com.zoho.inbox.insight.R.layout.activity_insight_settings;
        }
        if (tag.equals("layout/fragment_mail_detail_view_0")) {
            return com.zoho.inbox.insight.R.layout.fragment_mail_detail_view;
        }
        return 0;
    }

    String convertBrIdToString(int id) {
        if (id < 0 || id >= InnerBrLookup.sKeys.length) {
            return null;
        }
        return InnerBrLookup.sKeys[id];
    }

    private static class InnerBrLookup {
        static String[] sKeys = new String[]{
            "_all"};
    }
}
