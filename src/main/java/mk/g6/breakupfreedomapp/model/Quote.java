package mk.g6.breakupfreedomapp.model;

/**
 * One line of assets/quotes.txt, split by PreferencesManager into its text and its author.
 */
public class Quote {

    /**
     * Both fields stay null until set, and nothing here checks them.
     */
    private String text;
    private String autor;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getAutor() {
        return autor;
    }

    public void setAutor(String autor) {
        this.autor = autor;
    }
}
