// Stand-in for Forge's IModelData: extra data a model is drawn with.
package net.minecraftforge.client.model.data;

public interface IModelData {
}
