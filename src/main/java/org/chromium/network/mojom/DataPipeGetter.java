/*
 * Mojo interface whose read fills a given data-pipe producer and answers through a two-value
 * callback, while clone binds a further endpoint. DataElement encodes and decodes it through
 * MANAGER.
 */
package org.chromium.network.mojom;

import org.chromium.mojo.bindings.Callbacks;
import org.chromium.mojo.bindings.Interface;
import org.chromium.mojo.bindings.InterfaceRequest;
import org.chromium.mojo.system.DataPipe;

public interface DataPipeGetter extends Interface {

	Manager<DataPipeGetter, Proxy> MANAGER = DataPipeGetter_Internal.MANAGER;

	void clone(InterfaceRequest<DataPipeGetter> request);

	void read(DataPipe.ProducerHandle pipe, DataPipeGetter.ReadResponse callback);

	public interface Proxy extends DataPipeGetter, Interface.Proxy {}

	public interface ReadResponse extends Callbacks.Callback2<Integer, Long> {}
}
