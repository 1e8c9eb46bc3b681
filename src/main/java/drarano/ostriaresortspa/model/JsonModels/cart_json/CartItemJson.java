/*
 * One cart line: product ID, quantity and comments, plus a no-argument constructor that leaves
 * them zero and null.
 */
package drarano.ostriaresortspa.model.JsonModels.cart_json;

public class CartItemJson {

    public int ProductID;

    public int Quantity;

    public String Comments;

    public CartItemJson()
    {

    }

    public CartItemJson(int ProdID, int Qty, String comments)
    {
        this.ProductID = ProdID;
        this.Quantity = Qty;
        this.Comments = comments;
    }
}
