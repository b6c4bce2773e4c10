// Stand-in for the host platform's property contract (see README).
package kd.bos.dataentity.metadata;

public interface IDataEntityProperty {

    String getName();
}
