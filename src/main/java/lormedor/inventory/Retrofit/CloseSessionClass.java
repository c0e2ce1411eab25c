package lormedor.inventory.Retrofit;

/**
 * Reply of the logout call. Callers never read it, so it has no members.
 */
public class CloseSessionClass {
}
