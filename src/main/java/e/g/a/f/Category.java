package e.g.a.f;

/**
 * One category of STATUS_TYPE with its decoded name.
 */
public class Category {
    public int id;
    public String name;
}
