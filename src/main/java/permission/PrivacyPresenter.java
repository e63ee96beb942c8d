package permission;

/**
 * Page helper of the privacy settings screen. The screen reads each permission's state itself and
 * sends every change to the system settings page, so the helper holds no state of its own.
 */
public class PrivacyPresenter {
}
