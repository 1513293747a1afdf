/*
 * Gives each model sub-state the shared service and the owning DataModel, both fixed when the
 * sub-state is constructed.
 */
package app.model;

import com.jalladex.controller.service.REService;

abstract class ModelBase {
    final DataModel model;
    final REService service;

    ModelBase(REService service, DataModel dataModel) {
        this.service = service;
        this.model = dataModel;
    }
}
