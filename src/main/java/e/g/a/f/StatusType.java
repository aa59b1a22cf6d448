package e.g.a.f;

/**
 * One category listed for a type, with its decoded name.
 */
public class StatusType {
    public int categoryId;
    public String name;
}
