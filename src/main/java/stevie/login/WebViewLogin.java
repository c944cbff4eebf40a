package stevie.login;

/**
 * The login object of devices without a touch screen until a sign-in starts (then PairLogin
 * replaces it): it shows nothing, so there is nothing to hide or restart.
 */
public class WebViewLogin extends LogIn {
}
