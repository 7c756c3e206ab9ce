/*
 * Empty link directly above LayerBase, passing its inherited behaviour on unchanged.
 */
package app.layers;

public class LayerSecond extends LayerBase
{

}
