/*
 * Carries the resource ids and options for the update notifications. The Builder starts from the
 * library's own drawables and strings, and each with... call replaces one value. build then passes
 * the builder to the constructor, which copies every field. Instances expose only getters, so
 * their values stay fixed once built, except the notification id, which is static and shared.
 */
package es.talleza.updatemanager.configurations;

import es.talleza.updatemanager.R;

public class NotificationsConfiguration {
    /**
     * Static, so every constructor call overwrites it for all instances and for direct readers of
     * the field. Before any build it holds 5000, the same as the Builder default.
     */
    public static int notificationId = 5000;
    private int iconResource;
    private int iconActionResource;
    private int titleResource;
    private int messageResource;
    private int actionLabelResource;
    private int installSuccessMessageResource;
    private int installSuccessMessageSubtitleResource;
    /**
     * Boxed Boolean: the Builder defaults it to false, but a null passed to useInstallAction is
     * stored and returned as is.
     */
    private Boolean useInstallAction;

    public NotificationsConfiguration(Builder builder) {
        notificationId = builder.notificationId;
        iconResource = builder.iconResource;
        iconActionResource = builder.iconActionResource;
        titleResource = builder.titleResource;
        messageResource = builder.messageResource;
        useInstallAction = builder.useInstallAction;
        actionLabelResource = builder.actionLabelResource;
        installSuccessMessageResource = builder.installSuccessMessageResource;
        installSuccessMessageSubtitleResource = builder.installSuccessMessageSubtitleResource;
    }

    /**
     * Reads the shared static value, which may come from a configuration built after this one.
     */
    public int getNotificationId() {
        return notificationId;
    }

    public int getIconResource() {
        return iconResource;
    }

    public int getTitleResource() {
        return titleResource;
    }

    public int getMessageResource() {
        return messageResource;
    }

    public int getIconActionResource() {
        return iconActionResource;
    }

    public int getActionLabelResource() {
        return actionLabelResource;
    }

    public int getInstallSuccessMessageResource() {
        return installSuccessMessageResource;
    }

    public int getInstallSuccessMessageSubtitleResource() {
        return installSuccessMessageSubtitleResource;
    }

    public Boolean getUseInstallAction() {
        return useInstallAction;
    }

    /**
     * Defaults are notification id 5000, the install action off, and the library's stock icon,
     * action icon, title, message, action label and install-success texts. Setters return the
     * builder for chaining and do no validation, so any int is accepted as a resource id.
     */
    public static final class Builder {
        private Boolean useInstallAction = false;
        private int notificationId = 5000;
        private int iconResource = R.drawable.update_manager_ic_stat_android;
        private int iconActionResource = R.drawable.ic_stat_update_manager_install;
        private int titleResource = R.string.UpdateManagerNotificationTitle;
        private int messageResource = R.string.UpdateManagerNotificationMessage;
        private int actionLabelResource = R.string.UpdateManagerNotificationActionLabel;
        private int installSuccessMessageResource = R.string.UpdateManagerNotificationSuccess;
        private int installSuccessMessageSubtitleResource = R.string.UpdateManagerNotificationSuccessSubtitle;

        public Builder() {

        }

        public Builder withInstallSuccessMessageResource(int installSuccessMessageResource) {
            this.installSuccessMessageResource = installSuccessMessageResource;
            return this;
        }

        public Builder withInstallSuccessMessageSubtitleResource(int installSuccessMessageSubtitleResource) {
            this.installSuccessMessageSubtitleResource = installSuccessMessageSubtitleResource;
            return this;
        }

        public Builder useInstallAction(Boolean val) {
            this.useInstallAction = val;
            return this;
        }

        public Builder withNotificationId(int val) {
            this.notificationId = val;
            return this;
        }

        public Builder withIconResource(int val) {
            this.iconResource = val;
            return this;
        }

        public Builder withIconActionResource(int val) {
            this.iconActionResource = val;
            return this;
        }

        public Builder withActionLabelResource(int val) {
            this.actionLabelResource = val;
            return this;
        }

        public Builder withTitleResource(int val) {
            this.titleResource = val;
            return this;
        }

        public Builder withMessageResource(int val) {
            this.messageResource = val;
            return this;
        }

        /**
         * Each call creates a new configuration from the current builder values, so one builder
         * can produce several instances; each of them resets the shared notification id.
         */
        public NotificationsConfiguration build() {
            return new NotificationsConfiguration(this);
        }
    }
}
