package lormedor.inventory.Retrofit;

/**
 * Element of the SetLanguage reply. Callers never read it, so it has no members.
 */
public class ResultLang {
}
