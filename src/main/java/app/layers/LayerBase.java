/*
 * Root of the empty layer chain; adds no fields or methods to b_2.
 */
package app.layers;

public class LayerBase extends com.bumptech.glide.manager.b_2
{

}
