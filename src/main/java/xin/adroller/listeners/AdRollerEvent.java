/*
 * Empty marker posted on the default EventBus when AdRoller first initializes networks.
 */
package xin.adroller.listeners;

public class AdRollerEvent {
}
