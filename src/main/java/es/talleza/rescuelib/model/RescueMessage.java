/*
 * Settings of the rescue popup: whether it is on, a max_app_version number, whether it can be
 * cancelled, its title and message, and for each of three buttons a label, an action and a help
 * text.
 */
package es.talleza.rescuelib.model;

/**
 * The rescue popup. Button actions are values of base.SpecialButtonActions.
 */
public class RescueMessage {
    public boolean enabled;
    public int max_app_version;
    public boolean cancelable;
    public String title;
    public String message;
    public String ok_button;
    public String ok_button_action;
    public String ok_button_help;
    public String cancel_button;
    public String cancel_button_action;
    public String cancel_button_help;
    public String neutral_button;
    public String neutral_button_action;
    public String neutral_button_help;
}
